package com.prinevia.cleanexpert.main.splash;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Redraws one view per message on the thread that created the handler.
 */
class ViewRefreshHandler extends Handler {
    /**
     * Weak, so the pending messages and the timer do not keep the view alive after the fragment is
     * gone.
     */
    private final WeakReference viewRef;

    ViewRefreshHandler(View view) {
        viewRef = new WeakReference(view);
    }

    @Override
    public void handleMessage(Message message) {
        // View already collected: drop the message.
        if((View) viewRef.get() == null)
            return;
        // Other message codes are ignored.
        if(message.what == 123) {
            if(((View) viewRef.get()).getVisibility() != View.VISIBLE)
                ((View) viewRef.get()).setVisibility(View.VISIBLE);
            ((View) viewRef.get()).invalidate();
        }
    }
}
