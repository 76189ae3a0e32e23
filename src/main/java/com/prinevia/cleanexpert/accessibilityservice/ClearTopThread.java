/*
 * Presses back from a short-lived thread after a kill session ends. It chooses one or two presses
 * from the step stored in the owner's lastKillState.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import com.prinevia.cleanexpert.common.util.AppLogger;

class ClearTopThread extends Thread {
    final SleepAccessibility owner;


    ClearTopThread(SleepAccessibility owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppLogger.logVerbose("SleepAccessibilityImp", "ClearTopThread, at state " + String.valueOf(this.owner.lastKillState));

        // Read once at start; a later change to lastKillState does not affect this run.
        switch (this.owner.lastKillState) {

            default:
                return;
            case WAITING_SETTING_WINDOW_SHOW:
            case WAITTING_ALERT_DIAG_SHOW:
            case UNKNOWN:
                AppLogger.logVerbose("SleepAccessibilityImp", "ClearTopThread, doClickBack() once");
                owner.doClickBack();
                return;
            // The OK button was clicked but the return to settings was never seen, so two presses
            // are made, with 200 ms between them for the first to take effect.
            case WAITTING_ALERT_DIAG_DISMISS:
                AppLogger.logVerbose("SleepAccessibilityImp", "ClearTopThread, doClickBack() twice");
                owner.doClickBack();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                owner.doClickBack();
                return;

        }
    }
}
