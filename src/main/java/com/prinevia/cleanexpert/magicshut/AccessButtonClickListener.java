/*
 * Handles a tap on the access button of NotificationAccessActivity by logging it, reporting a
 * usage key and asking the shared NotificationListenerManager to open the system
 * notification-listener settings.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

class AccessButtonClickListener implements View.OnClickListener {
    final NotificationAccessActivity activity;

    AccessButtonClickListener(NotificationAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logInfo("NotificationAccessActivity", "btAccess onClick");
        ReportUtil.reportKey("nf_key_click_access");
        // Below API 18 this does nothing, because openListenerSettings only starts the screen from
        // JELLY_BEAN_MR2 up.
        NotificationListenerManager.getInstance().openListenerSettings(activity);
    }
}
