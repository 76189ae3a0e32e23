package com.prinevia.cleanexpert.main.view;

/**
 * Receives the value a picker now shows.
 */
public interface RequestCodeCallback {
	public void onValueChanged(int value);
}
