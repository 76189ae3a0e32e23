/*
 * Sends the user to the store listing of the app on the current pager page, with this app's
 * package name as the utm_source referrer. It then reports the click and records the visit time,
 * which PackageChangeReceiver later checks on install.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;

class DownloadClickListener implements View.OnClickListener {

	final AppRecomActivity activity;

	DownloadClickListener(AppRecomActivity instance){
		this.activity = instance;
	}

	@Override
	public void onClick(View view) {
		try {
			int position = activity.viewPager.getCurrentItem();
			Uri uri = Uri.parse("market://details?id=" + activity.apps.get(position).getPackageName()
					+ "&referrer=utm_source%3D" + activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The component is pinned, so startActivity throws when that store app is missing. The
			// catch shows the toast and skips both the report and the visit record.
			intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
			ReportUtil.reportKeyValue("ar_key_click_download", activity.apps.get(position).getPackageName());
			// The "package:" prefix matches the data string of package broadcasts, which
			// PackageChangeReceiver looks up unchanged.
			RecentVisitAppManager.recordVisit(activity.getApplicationContext(), "package:"+activity.apps.get(position).getPackageName(),System.currentTimeMillis());
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.gp_open_failed_tips), Toast.LENGTH_LONG).show();
		}
	}

}
