/*
 * Toggles the tapped row's package in selectedPackages, keeps the badge count on the confirm
 * button in step, and enables confirm only while the selection is non-empty.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.prinevia.cleanexpert.main.view.SortModel;

class InstalledListItemClickListener implements
AdapterView.OnItemClickListener {

	final AbstractInstalledListActivity activity;

	InstalledListItemClickListener(AbstractInstalledListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Positions at or beyond sortedItems.size() belong to the footer view and are ignored.
		if (position < this.activity.sortedItems.size()) {
			if (this.activity.selectedPackages
					.contains(((SortModel) this.activity.sortedItems
							.get(position)).getPackageName())) {
				this.activity.selectedPackages
				.remove(((SortModel) this.activity.sortedItems
						.get(position)).getPackageName());
				this.activity.badge.decrement(1);

				// The badge hides once the last selected package is removed.
				if (this.activity.selectedPackages.size() <= 0) {
					this.activity.badge.hide();

				}
			} else {
				this.activity.selectedPackages.add(((SortModel) this.activity.sortedItems.get(position)).getPackageName());
				this.activity.badge.increment(1);
				this.activity.badge.show();
			}

			// With nothing selected, confirm is dimmed to quarter opacity and disabled; otherwise
			// it is fully opaque and enabled.
			if (this.activity.selectedPackages.isEmpty()) {
				this.activity.confirmButton.setAlpha(0.25f);
				this.activity.confirmButton.setEnabled(false);
			} else {
				this.activity.confirmButton.setAlpha(1.0f);
				this.activity.confirmButton.setEnabled(true);
			}
			((BaseAdapter) ((HeaderViewListAdapter) this.activity.listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}
}
