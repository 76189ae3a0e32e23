/*
 * Callback for the two choices of InvitedDialog: OK or Cancel.
 */
package com.prinevia.cleanexpert.main.view;

public interface InvitedDialogListener {	
	void onOk();
	void onCancel();
}
