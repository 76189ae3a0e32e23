/*
 * Detaches the notification list window immediately and clears the manager's field, so
 * hasNotificationWindow reports false and a later show can add a fresh one. The task is skipped
 * when there is no window, context or window service.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.WindowManager;

import com.prinevia.cleanexpert.common.util.AppLogger;

class RemoveNotificationTask implements Runnable {
    final MagicWindowManager owner;

    RemoveNotificationTask(MagicWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.notificationWindow != null && owner.context != null) {
            AppLogger.logVerbose("MagicWindowManager", "removeNotificationWindow");

            WindowManager wm = owner.getWindowManager(owner.context);
            if (wm != null) {
                wm.removeViewImmediate(owner.notificationWindow);
                owner.notificationWindow = null;
            }
        }
    }
}
