/*
 * Steps a DrainBattery's level from 19 down to 3 on a background thread, posting a redraw after
 * each step.
 */
package com.prinevia.cleanexpert.main.view;

class BatteryDrainThread extends Thread {
    final DrainBattery battery;

    BatteryDrainThread(DrainBattery battery) {
        this.battery = battery;
    }

    public void run() {
        int i;
        // The default 800 ms gives 50 ms per step.
        long duration = this.battery.animationDuration / 16;
        for (i = 19; i >= 3; i--) {
            this.battery.level = i;
            this.battery.postInvalidate();
            try {
                Thread.sleep(duration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
