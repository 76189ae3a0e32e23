/*
 * Next-button handler: reports the click, writes the white list through the manager, then opens
 * NotificationAccessActivity.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.common.report.ReportUtil;

class NextButtonClickListener implements View.OnClickListener {
    final NotificationWhiteListActivity1 activity;
    NextButtonClickListener(NotificationWhiteListActivity1 activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ReportUtil.reportKey("nf_key_click_next");

        // 保存所选白名单后进入通知访问设置界面
        NotificationWhiteListManager.getInstance().commit(activity.getApplication());

        Intent intent = new Intent(activity.getApplicationContext(),
                NotificationAccessActivity.class);
        // NO_HISTORY finishes the access screen as soon as the user navigates away from it, so it
        // is never returned to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }
}
