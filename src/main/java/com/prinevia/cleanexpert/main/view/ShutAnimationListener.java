/*
 * Passes the end of the shut button's fade-out to MainFragment.finishShutAnimation, which starts
 * the sleep; start and repeat events are ignored.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class ShutAnimationListener implements Animation.AnimationListener {

    final MainFragment fragment;

    ShutAnimationListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.finishShutAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
