/*
 * Reacts to the end of the big window's exit scale animation by telling the window manager the
 * window is hidden.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.animation.Animation;

class BigWindowAnimationListener implements Animation.AnimationListener {
    final MagicBigWindow window;

    BigWindowAnimationListener(MagicBigWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.window.controller.onBigWindowHidden();
        // Cleared last, so playExitAnimation accepts a new exit only after the manager has been
        // told.
        this.window.animating = false;
    }
}
