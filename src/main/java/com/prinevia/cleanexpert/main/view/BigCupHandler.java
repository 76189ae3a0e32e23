/*
 * Handler that, on message what 0, runs the animationListener of an AnimationBigCup it holds only
 * weakly, so queued messages do not keep the cup alive; it ignores other message codes.
 */
package com.prinevia.cleanexpert.main.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class BigCupHandler extends Handler {
    WeakReference cupRef;

    BigCupHandler(AnimationBigCup cup) {
        cupRef = new WeakReference(cup);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            AnimationBigCup cup = (AnimationBigCup) cupRef.get();
            if (cup != null && cup.animationListener != null) {
                cup.animationListener.perform();
            }
        }
    }
}
