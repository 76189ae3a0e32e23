/*
 * On each click, toggles a CustomStateButton between states -1 and 0, changing the button's state
 * before its StateChangeListener is told. Any other state value is ignored.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

class StateButtonClickListener implements View.OnClickListener{

	public void onClick(View v) {
		// state -1: disabled, 0: enabled
		switch (button.state) {
		case -1:
			button.setState(0);
			if (button.stateListener != null) {
				button.stateListener.onEnable();
			}
			break;
		case 0:
			button.setState(-1);
			if (button.stateListener != null) {
				button.stateListener.onDisable();
			}
			break;
		default:
			break;
		}
	}
	
	
	StateButtonClickListener(CustomStateButton outer) {
		this.button = outer;
	}
	
	final CustomStateButton button;
		
}
