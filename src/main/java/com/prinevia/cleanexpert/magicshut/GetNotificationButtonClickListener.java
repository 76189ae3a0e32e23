/*
 * On tap, marks NotificationGuideActivity for finishing, opens NotificationWhiteListActivity1
 * without keeping it in history, and reports the click.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.prinevia.cleanexpert.common.report.ReportUtil;

class GetNotificationButtonClickListener implements View.OnClickListener {
	final NotificationGuideActivity activity;

	GetNotificationButtonClickListener(NotificationGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.d("NotificationGuideActivity", "btn click()");
		activity.shouldFinish = true;
		Intent intent = new Intent(activity, NotificationWhiteListActivity1.class);
		// NO_HISTORY keeps the white-list screen out of the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activity.startActivity(intent);
		ReportUtil.reportKey("nf_clickGetNotificationBtn");
	}
}
