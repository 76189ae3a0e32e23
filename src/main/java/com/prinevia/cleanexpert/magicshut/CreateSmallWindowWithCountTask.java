/*
 * Posted by the manager: creates the ball window if none exists, then sets its count and battery.
 */
package com.prinevia.cleanexpert.magicshut;

class CreateSmallWindowWithCountTask implements Runnable {
    final MagicWindowManager owner;
    final int count;
    final int battery;

    CreateSmallWindowWithCountTask(MagicWindowManager owner, int count, int battery) {
        this.owner = owner;
        this.count = count;
        this.battery = battery;
    }

    @Override
    public void run() {
        owner.createSmallWindow();
        // Needs a non-null context, or smallWindow is still null here.
        owner.smallWindow.setCount(count, battery);
    }
}
