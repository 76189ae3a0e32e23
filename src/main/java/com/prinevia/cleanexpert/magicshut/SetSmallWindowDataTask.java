/*
 * Posted by the manager: ensures the ball window exists, then shows the given notification's app
 * icon on it; a non-null context is required.
 */
package com.prinevia.cleanexpert.magicshut;

class SetSmallWindowDataTask implements Runnable {
    final MagicWindowManager owner;
    final NotificationInfo appInfo;

    SetSmallWindowDataTask(MagicWindowManager owner, NotificationInfo appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        owner.createSmallWindow();
        owner.smallWindow.setData(appInfo);
    }
}
