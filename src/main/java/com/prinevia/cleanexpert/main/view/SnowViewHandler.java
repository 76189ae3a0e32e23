package com.prinevia.cleanexpert.main.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class SnowViewHandler extends Handler {

	/**
	 * A weak reference lets the view be collected while messages are still queued; such messages
	 * are ignored.
	 */
	private final WeakReference viewRef;

	SnowViewHandler(SnowView view) {
		this.viewRef = new WeakReference(view);
	}

	public void handleMessage(Message message) {
		// message 123 asks for the snow view to be shown and redrawn
		if (this.viewRef.get() != null && message.what == 123) {
			// Only a hidden view is made visible.
			if (((SnowView) this.viewRef.get()).getVisibility() != View.VISIBLE) {
				((SnowView) this.viewRef.get()).setVisibility(View.VISIBLE);
			}

			((SnowView) this.viewRef.get()).invalidate();
		}

	}
}
