/*
 * Handles the update dialog's positive button: it records the time as refuseUpdateDate so the next
 * check waits seven days, reports the click, and opens the store listing.
 */
package com.prinevia.cleanexpert.main;

import android.content.DialogInterface;

import com.prinevia.cleanexpert.common.report.ReportUtil;

/*
 * update confirm click listener.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateCheckTask updateTask;

    UpdateConfirmListener(UpdateCheckTask task) {
        super();
        this.updateTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        updateTask.preferences.edit().putLong("refuseUpdateDate",
                System.currentTimeMillis()).commit();
        ReportUtil.reportKey("clickUpdateButton");
        // openMarketRating also reports ClickRate, and it only shows a toast if the Play Store
        // cannot be opened.
        updateTask.activity.openMarketRating();
    }
}
