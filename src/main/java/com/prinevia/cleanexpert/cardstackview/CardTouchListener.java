/*
 * Turns touches on the top card into drags, swipes, snap-backs and clicks for the card stack. It
 * writes the drag offset into the stack's touchMoveX and requests layout, so the top card follows
 * the finger. On release it hands off to the stack through posted runnables.
 */
package com.prinevia.cleanexpert.cardstackview;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CardTouchListener implements View.OnTouchListener {

    final CardStackView cardStack;
    private float downX;


    CardTouchListener(CardStackView cardStack) {
        this.cardStack = cardStack;
        this.downX = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (cardStack.animating) {
            // All events are consumed while an animation runs, so no new drag can start mid-swipe.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("CardStackView", "onTouch() ACTION_DOWN");
                // Drops any pose still held from an earlier snap-back before the new drag starts.
                v.clearAnimation();
                // Raw screen X, so the reference point does not move as the card itself moves.
                downX = event.getRawX();
                cardStack.requestLayout();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("CardStackView", "onTouch() ACTION_MOVE");
                cardStack.touchMoveX = (int) (event.getRawX() - this.downX);
                Log.d("CardStackView", "move: mTouchMoveX: " + cardStack.touchMoveX);
                cardStack.requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                Log.d("CardStackView", "onTouch() ACTION_UP");
                // Any nonzero drag becomes a swipe or a snap-back: with the 30dp threshold, a 40dp
                // drag swipes and a 10dp drag snaps back. Only zero movement counts as a click.
                if (Math.abs(cardStack.touchMoveX) > 0) {
                    if (Math.abs(cardStack.touchMoveX) > cardStack.swipeThreshold) { // 此为滑动出视图消失
                        cardStack.post(new ShowNextRunnable(this));
                    } else {
                        cardStack.post(new SnapBackRunnable(this)); // slides the card back into place
                    }
                } else {
                    if (cardStack.eventListener != null) {
                        cardStack.eventListener.onCardClicked();
                    }
                    v.performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag snaps back, as a short one does.
                cardStack.post(new SnapBackRunnable(this));
                break;
        }
        // Returning true keeps this listener receiving the rest of the gesture.
        return true;
    }

}
