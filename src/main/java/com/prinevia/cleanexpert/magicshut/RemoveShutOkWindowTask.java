/*
 * Only starts the shut-ok window's exit animation. It neither removes the view nor clears
 * shutOkWindow, so hasShutOkWindow stays true afterwards.
 */
package com.prinevia.cleanexpert.magicshut;

import com.prinevia.cleanexpert.common.util.AppLogger;

class RemoveShutOkWindowTask implements Runnable {
    final MagicWindowManager owner;

    RemoveShutOkWindowTask(MagicWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.shutOkWindow != null && owner.context != null) {
            AppLogger.logVerbose("MagicWindowManager", "removeshutOKWindow");
            owner.shutOkWindow.playExitAnimation();
        }
    }
}
