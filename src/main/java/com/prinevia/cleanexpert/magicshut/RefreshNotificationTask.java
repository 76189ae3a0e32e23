/*
 * Asks the notification list window to refresh on the handler thread, and does nothing when that
 * window is not shown.
 */
package com.prinevia.cleanexpert.magicshut;

class RefreshNotificationTask implements Runnable {
    final MagicWindowManager owner;

    RefreshNotificationTask(MagicWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.notificationWindow != null) {
            owner.notificationWindow.refresh();
        }
    }
}
