package com.prinevia.cleanexpert.main.view;

/**
 * Receives the request code that an activity was started with.
 */
public interface RequestCodeCallback {
	public void onRequestCode(int requestCode);
}
