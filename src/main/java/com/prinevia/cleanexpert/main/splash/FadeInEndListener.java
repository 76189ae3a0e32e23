/*
 * Marks the tutorial page ready when a fade-in animation ends; SwipeTouchListener advances past
 * the first swipe only once animationFinished is true.
 */
package com.prinevia.cleanexpert.main.splash;

import android.view.animation.Animation;

class FadeInEndListener implements Animation.AnimationListener {
    final RookieFragment fragment;

    FadeInEndListener(RookieFragment rookiefragment) {
        fragment = rookiefragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.animationFinished = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
