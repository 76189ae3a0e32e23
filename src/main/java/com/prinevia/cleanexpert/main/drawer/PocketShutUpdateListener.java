/*
 * On the update button, starts the activity's rotation and asks PocketShutManager for fresh
 * status. PocketShutCallbackListener then calls scheduleDelayedTask on success and on failure
 * alike.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;

class PocketShutUpdateListener implements View.OnClickListener {
    /**
     * Package-private because PocketShutCallbackListener reaches the activity through this field.
     */
    final PocketShutActivity activity;

    PocketShutUpdateListener(PocketShutActivity pocketshutactivity) {
        activity = pocketshutactivity;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logInfo("PocketShutActivity", "Update Click");
        activity.startRotateAnimation();
        PocketShutManager.fetchStatus(activity, null, new PocketShutCallbackListener(this));
    }

}
