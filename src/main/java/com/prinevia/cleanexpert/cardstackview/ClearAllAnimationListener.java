/*
 * Passes the end of the top card's clear-all swipe to the stack's event listener as
 * onClearAllFinished, if a listener is set.
 */
package com.prinevia.cleanexpert.cardstackview;

import android.view.animation.Animation;

/**
 * Attached only to the top card in clearAll. It does not clear animating.
 */
class ClearAllAnimationListener implements Animation.AnimationListener {

    final CardStackView cardStack;

    ClearAllAnimationListener(CardStackView cardStack) {
        super();
        this.cardStack = cardStack;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Fires when the top card's swipe ends, while lower cards may still be moving.
        if (cardStack.eventListener != null) {
            cardStack.eventListener.onClearAllFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
