/*
 * Decides what the small floating window shows, using the service's notification center, data
 * monitor and window manager. With no pending notifications it shows an app count and CPU usage
 * from the data monitor, if one is bound. Otherwise it shows the notification stored under the
 * last ordered key.
 */
package com.prinevia.cleanexpert.magicshut;

import android.util.Log;

import java.util.List;

class CreateSmallWindowRunnable implements Runnable {
    final MagicShutService service;

    CreateSmallWindowRunnable(MagicShutService magicShutService) {
        this.service = magicShutService;
    }

    @Override
    public void run() {
        int count;
        Log.d("MagicShutService", "createSmallWindow NotificationsNums=" +
                this.service.notificationCenter.getNotificationCount() + " Tid: " + Thread.currentThread().getId());

        // A missing data monitor, a zero app count or a missing window manager ends the run
        // without creating any window.
        if (this.service.notificationCenter.getNotificationCount() == 0) {
            if (this.service.dataMonitor != null) {
                count = this.service.dataMonitor.getAppCount();
                // getCpuUsage feeds the value named batteryPre, which becomes the big window's
                // second figure.
                int batteryPre = this.service.dataMonitor.getCpuUsage();
                Log.d("MagicShutService", "createSmallWindow AppsNums=" + count);
                if (count != 0 && this.service.windowManager != null) {
                    this.service.windowManager.createSmallWindowWithCount(count, batteryPre);
                    return;
                }
                return;
            }
            return;
        }
        List<String> keys = this.service.notificationCenter.getOrderedKeys();
        // Takes the last key from getOrderedKeys and looks up its NotificationInfo in the
        // notification map.
        NotificationInfo appInfo = (NotificationInfo) this.service.notificationCenter.getNotifications().get(keys.get(keys.size() - 1));
        if (this.service.windowManager != null) {
            this.service.windowManager.showSmallWindowForApp(appInfo);
        }
    }
}
