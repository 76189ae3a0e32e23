/*
 * Cancel button handler for InvitedDialog. It reads the owner's listener and dialog at click time,
 * so a listener set after construction still counts.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

/**
 * With a listener set, dismissing is left to onCancel(). Otherwise the dialog closes itself.
 */
class InvitedCancelClickListener implements View.OnClickListener {

	public void onClick(View v) {
		
		if (owner.listener != null) {
			owner.listener.onCancel();
		}else {
			owner.dialog.dismiss();
		}
		
	}
	
	InvitedCancelClickListener(InvitedDialog outer) {
		this.owner =  outer;
	}
	
	final InvitedDialog owner;

}
