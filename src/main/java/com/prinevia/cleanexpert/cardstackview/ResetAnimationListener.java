/*
 * Ends a snap-back started in snapBack. It unlocks the stack and zeroes the drag offset, so the
 * next layout puts the top card back in the center.
 */
package com.prinevia.cleanexpert.cardstackview;

import android.view.animation.Animation;

class ResetAnimationListener implements Animation.AnimationListener {

    final CardStackView cardStack;

    ResetAnimationListener(CardStackView cardStack) {
        super();
        this.cardStack = cardStack;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cardStack.animating = false;
        cardStack.touchMoveX = 0;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
