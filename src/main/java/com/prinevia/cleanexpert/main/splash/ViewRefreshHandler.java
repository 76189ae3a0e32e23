/*
 * Handler that, on message 123, makes the held view visible if needed and invalidates it to force
 * a redraw. The view is held weakly, so once it is collected, messages do nothing.
 */
package com.prinevia.cleanexpert.main.splash;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class ViewRefreshHandler extends Handler {
    private final WeakReference<View> viewRef;

    ViewRefreshHandler(View view) {
        viewRef = new WeakReference<View>(view);
    }

    @Override
    public void handleMessage(Message message) {
        if(viewRef.get() == null)
            return;
        if(message.what == 123) {
            if(viewRef.get().getVisibility() != View.VISIBLE)
                viewRef.get().setVisibility(View.VISIBLE);
            viewRef.get().invalidate();
        }
    }
}
