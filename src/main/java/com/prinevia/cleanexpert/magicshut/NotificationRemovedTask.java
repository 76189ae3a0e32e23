/*
 * Runnable that drops a notification by unique key from both the map and the ordered list on the
 * handler thread and, if the key was present, tells the listener.
 */
package com.prinevia.cleanexpert.magicshut;

import com.prinevia.cleanexpert.common.util.AppLogger;

class NotificationRemovedTask implements Runnable {
    final NotificationListenerManager manager;

    final String key;

    NotificationRemovedTask(NotificationListenerManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        // Unknown keys, such as those of notifications filtered out by the white list and never
        // stored, are only logged, and the listener is not called.
        if (manager.notifications.containsKey(key)) {
            manager.notifications.remove(key);
            manager.orderedKeys.remove(key);
            if (manager.listener != null) {
                manager.listener.onNotificationRemoved(key);
            }

            AppLogger.logInfo(manager.tag, "onNotificationRemoved" + "\n unique="
                    + key + "\n map size="
                    + manager.notifications.size());
        } else {
            AppLogger
                    .logInfo(manager.tag, "onNotificationRemoved not in map");
        }

    }
}
