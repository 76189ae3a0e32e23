/*
 * Handles taps in the share grid built by ShareChooser.showChooser. A tap on the placeholder entry
 * expands the grid in place with the rest of the owner's resolved apps. A tap on a real app closes
 * the dialog, points the shared intent at that activity and launches it. It then records the
 * choice with ShareOrder, so that app sorts first next time.
 */
package com.prinevia.cleanexpert.main.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prinevia.cleanexpert.common.report.ReportUtil;

class ChooserItemClickListener implements AdapterView.OnItemClickListener {
	// The adapter object
	ChooserAdapter adapter = null;
	// dialog
	Dialog dialog = null;
	// intent
	Intent intent = null;
	// Customer Chooser
	ShareChooser owner = null;

	ChooserItemClickListener(ShareChooser chooser, ChooserAdapter adapter,
			Dialog diag, Intent i) {
		owner = chooser;
		this.adapter = adapter;
		dialog = diag;
		intent = i;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ResolveInfo app = (ResolveInfo) adapter.getItem(position);

		// The placeholder is recognised by its null activityInfo. Example: with 8 resolved apps
		// the grid shows 5 plus the placeholder at position 5; removing it and appending indexes 5
		// to 7 leaves 8 items.
		if (app.activityInfo == null) {
			// "more" entry: replace it with the remaining apps and enlarge the grid
			adapter.removeItem(position);
			for (int i = 5; i < owner.resolvedApps.size(); i++)
				adapter.addItem((ResolveInfo) owner.resolvedApps.get(i));
			ViewGroup.LayoutParams lp = owner.appGrid.getLayoutParams();
			// More than nine apps get the taller grid, dp(303) instead of dp(285).
			if (owner.resolvedApps.size() > 9) {
				lp.height = owner.dp(315 - 12);
			} else {
				lp.height = owner.dp(297 - 12);
			}
			adapter.notifyDataSetChanged();

		} else {
			dialog.cancel();
			ComponentName cn = new ComponentName(
					app.activityInfo.applicationInfo.packageName,
					app.activityInfo.name);
			intent.setComponent(cn);
			boolean shouldReportUsage = false;
			int requestCode = 0;
			// The request-code extra marks an invite. It is stripped before launch, and the result
			// goes to the owner's fragment instead of plain startActivity.
			if (intent.hasExtra("customer_extra_request_code")) {
				shouldReportUsage = true;
				requestCode = intent.getIntExtra("customer_extra_request_code", 0);
				intent.removeExtra("customer_extra_request_code");
				ReportUtil.reportKeyValue("share_medium",
						app.activityInfo.applicationInfo.packageName);
			}
			if (!shouldReportUsage)
				owner.context.startActivity(intent);
			else
				owner.fragment.startActivityForResult(intent, requestCode);
			ShareOrder order = new ShareOrder(owner);
			order.recordShareChoice(app.activityInfo.packageName);
		}
	}

}
