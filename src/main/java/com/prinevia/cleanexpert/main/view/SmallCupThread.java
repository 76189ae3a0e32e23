/*
 * Background loop that animates the small cup's level between 0 and 30 by setting levelSteps and
 * asking for a redraw after each step. It waits while the floating window is showing. After each
 * cycle it signals the cup's cupTicker with what 0. It runs another cycle only while the cup is
 * running with reverse set.
 */
package com.prinevia.cleanexpert.main.view;

import android.os.Message;

import com.prinevia.cleanexpert.main.manager.FloatWindowManager;

class SmallCupThread extends Thread {
    final AnimationSmallCup cup;

    SmallCupThread(AnimationSmallCup cup) {
        this.cup = cup;
    }

    @Override
    public void run() {
        while (true) {
            // Polls every 500 ms while the floating window is showing; an interrupt here ends the
            // thread.
            if (FloatWindowManager.isFloatWindowShowing()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    return;
                }
            } else {
                cup.levelSteps = 0;
                if (cup.fillDuration > 0) {
                    try {
                        // Fills from 0 to 30 inclusive, 31 redraws, then drains over 30 more; with
                        // a stepDuration of 20 ms one fill and drain takes about 1.2 s.
                        for (int i = 0; i <= 30; i++) {
                            cup.levelSteps = i;
                            // postInvalidate is the redraw request Android allows from a thread
                            // other than the UI thread.
                            cup.postInvalidate();
                            sleep(cup.stepDuration);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    // an interrupt while draining only skips the current step
                    for (int i = 30; i > 0; i--) {
                        cup.levelSteps = i;
                        cup.postInvalidate();
                        try {
                            sleep(cup.stepDuration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no fill duration the cup is drawn full at once, without stepping.
                    cup.levelSteps = 30;
                    cup.postInvalidate();
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // The tick is skipped once running is cleared, so a stopped cup gets no end
                // callback.
                if (cup.cupTicker != null && cup.running) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    cup.cupTicker.sendMessage(msg);
                }
                if (!cup.reverse || !cup.running) {
                    return;
                }
            }
        }
    }
}
