/*
 * Handler that, on message what 0, runs the animationEndListener of an AnimationSmallCup it holds
 * only weakly, so queued messages do not keep the cup alive; it ignores other codes.
 */
package com.prinevia.cleanexpert.main.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SmallCupHandler extends Handler {
    WeakReference cupRef;

    SmallCupHandler(AnimationSmallCup cup) {
        cupRef = new WeakReference(cup);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            AnimationSmallCup cup = (AnimationSmallCup) cupRef.get();
            if (cup != null && cup.animationEndListener != null) {
                cup.animationEndListener.perform();
            }
        }
    }
}
