/*
 * Callbacks a CommonDialog calls when its confirm or cancel button is tapped.
 */
package com.prinevia.cleanexpert.main.view;

public interface DialogActionListener {
	//ok
	public void onConfirm();
	//cancel
	public void onCancel();
}
