/*
 * Links MainFragment's entry animation to its shut button. It writes fragment.shutButton and calls
 * applyShutState directly, so the fragment's views must exist before the animation starts.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

import com.prinevia.cleanexpert.R;

/**
 * Swaps the button image when the animation starts and runs applyShutState(true) once it ends.
 */
class EntryAnimationListener implements Animation.AnimationListener {
    final MainFragment fragment;

    EntryAnimationListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.shutButton.setImageResource(R.drawable.enable_shut_button);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // For a repeating animation this still runs once, after the last repeat ends.
        fragment.applyShutState(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
