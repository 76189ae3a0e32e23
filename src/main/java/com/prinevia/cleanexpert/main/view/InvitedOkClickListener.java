/*
 * OK button handler for InvitedDialog. It reads the owner's listener and dialog on each click, so
 * setting the listener later still takes effect.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

/**
 * With a listener set, dismissing is left to onOk(). Otherwise the dialog closes itself.
 */
class InvitedOkClickListener implements View.OnClickListener {

	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onOk();
		}else {
			owner.dialog.dismiss();
		}
		
	}		
	
	InvitedOkClickListener(InvitedDialog outer) {
		this.owner =  outer;
	}
	
	final InvitedDialog owner;
}
