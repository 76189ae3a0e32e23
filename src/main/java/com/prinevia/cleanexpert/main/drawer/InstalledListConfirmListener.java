/*
 * Applies the selection when the confirm button is tapped: rows of every selected package are
 * removed from sortedItems, the subclass is told through onPackagesRemoved, the selection is
 * cleared and the activity closes.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.view.SortModel;

import java.util.Iterator;

class InstalledListConfirmListener implements View.OnClickListener {
	final AbstractInstalledListActivity activity;

	InstalledListConfirmListener(AbstractInstalledListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// An empty selection does nothing.
		if (this.activity.selectedPackages.size() != 0) {
			Iterator selecIter = this.activity.selectedPackages.iterator();
			while (selecIter.hasNext()) {
				String selected = (String) selecIter.next();
				Iterator itemIter = this.activity.sortedItems.iterator();
				while (itemIter.hasNext()) {
					SortModel item = (SortModel) itemIter.next();
					if (item.getPackageName().equals(selected)) {
						// Removing through the iterator avoids a ConcurrentModificationException,
						// and the inner loop runs to the end, so every row with that package is
						// dropped.
						itemIter.remove();
					}
				}
			}

			this.activity.onPackagesRemoved(this.activity.selectedPackages);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.selectedPackages.clear();
			this.activity.finish();
			this.activity.overridePendingTransition(0,
					R.anim.slide_out_bottom_ani);
		}
	}
}
