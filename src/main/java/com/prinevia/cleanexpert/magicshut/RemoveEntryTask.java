/*
 * Runnable that removes one key from the map and the ordered list on the handler thread without
 * notifying the listener; unknown keys change nothing.
 */
package com.prinevia.cleanexpert.magicshut;

class RemoveEntryTask implements Runnable {
    final NotificationListenerManager manager;

    final String key;

    RemoveEntryTask(NotificationListenerManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        manager.notifications.remove(key);
        manager.orderedKeys.remove(key);
    }
}
