/*
 * Animates an AnimationBigCup on a background thread by writing its fillLevel and smokeLevel
 * fields, posting a redraw after each step and sleeping between steps. Each cycle fills from 0 to
 * 50, then raises the smoke from 0 to 30, pauses 100 ms and sends message 0 to the cup's
 * smokeTicker handler. Cycles repeat while both repeat and running are set.
 */
package com.prinevia.cleanexpert.main.view;

import android.os.Message;

class BigCupAnimationThread extends Thread {
    final AnimationBigCup cup;

    BigCupAnimationThread(AnimationBigCup cup) {
        this.cup = cup;
    }

    public void run() {
        do {
            this.cup.smokeLevel = 0;
            this.cup.fillLevel = 0;
            // A zero or negative fillDuration skips the fill steps and sets fillLevel straight to
            // 51, one past the loop's last value.
            if (this.cup.fillDuration > 0) {
                for (int i = 0; i <= 50; i++) {
                    this.cup.fillLevel = i;
                    this.cup.postInvalidate();
                    try {
                        Thread.sleep(this.cup.fillStepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.cup.fillLevel = 51;
            }
            if (this.cup.smokeDuration > 0) {
                for (int j = 0; j <= 30; j++) {
                    this.cup.smokeLevel = j;
                    this.cup.postInvalidate();
                    try {
                        Thread.sleep(this.cup.smokeStepTime);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                this.cup.smokeLevel = 30;
                this.cup.postInvalidate();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e22) {
                e22.printStackTrace();
            }
            // The message goes out only while the cup is still running and has a handler.
            if (this.cup.smokeTicker != null && this.cup.running) {
                Message msg = Message.obtain();
                msg.what = 0;
                this.cup.smokeTicker.sendMessage(msg);
            }
        } while (this.cup.repeat && this.cup.running);
    }
}
