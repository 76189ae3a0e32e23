/*
 * Tells the window manager that the shut-ok window is hidden once its exit animation ends; start
 * and repeat events are ignored.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.animation.Animation;

class ShutOkAnimationListener implements Animation.AnimationListener {
    final ShutOkWindow window;

    ShutOkAnimationListener(ShutOkWindow window) {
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
        this.window.controller.onShutOkWindowHidden();
    }
}
