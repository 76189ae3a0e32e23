/*
 * Detaches the notification guide overlay at once with removeViewImmediate and clears the
 * manager's field. After that, hasNotificationGuideWindow turns false and a later show can add a
 * new guide. Nothing happens without a guide, a context or a window service.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.WindowManager;

import com.prinevia.cleanexpert.common.util.AppLogger;

class RemoveNotificationGuideTask implements Runnable {
    final MagicWindowManager owner;

    RemoveNotificationGuideTask(MagicWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.notificationGuideView != null && owner.context != null) {
            AppLogger.logVerbose("MagicWindowManager", "removeNotificationGuideWindow");
            WindowManager wm = owner.getWindowManager(owner.context);
            if (wm != null) {
                wm.removeViewImmediate(owner.notificationGuideView);
                owner.notificationGuideView = null;
            }
        }
    }
}
