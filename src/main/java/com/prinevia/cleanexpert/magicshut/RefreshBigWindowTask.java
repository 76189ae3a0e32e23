/*
 * Plays the big window's exit animation on the handler thread, and does nothing when no big window
 * is shown.
 */
package com.prinevia.cleanexpert.magicshut;

class RefreshBigWindowTask implements Runnable {
    final MagicWindowManager owner;

    RefreshBigWindowTask(MagicWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.bigWindow != null) {
            owner.bigWindow.playExitAnimation();
        }
    }
}
