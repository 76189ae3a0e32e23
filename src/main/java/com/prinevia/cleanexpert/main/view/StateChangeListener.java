/*
 * Receives a button's switch to the enabled or disabled state.
 */
package com.prinevia.cleanexpert.main.view;

public interface StateChangeListener {

	void onEnable();
	void onDisable();
}
