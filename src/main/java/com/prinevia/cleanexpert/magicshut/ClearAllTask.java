/*
 * Runnable that empties both the notification map and the ordered key list on the handler's
 * thread, without notifying the listener.
 */
package com.prinevia.cleanexpert.magicshut;

class ClearAllTask implements Runnable {
    final NotificationListenerManager manager;

    ClearAllTask(NotificationListenerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.notifications.clear();
        manager.orderedKeys.clear();
    }
}
