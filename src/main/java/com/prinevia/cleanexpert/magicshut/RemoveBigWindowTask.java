/*
 * Removes the big window view from the window service and clears the manager's field, so
 * hasBigWindow turns false. Without a context or window service, both are left untouched.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.WindowManager;

class RemoveBigWindowTask implements Runnable {
    final MagicWindowManager owner;

    RemoveBigWindowTask(MagicWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.bigWindow != null && owner.context != null) {

            WindowManager wm = owner.getWindowManager(owner.context);
            if (wm != null) {
                wm.removeView(owner.bigWindow);
                owner.bigWindow = null;
            }
        }

    }
}
