package com.prinevia.cleanexpert.main.view;

import android.view.View;

/**
 * With a listener set, dismissing is left to onOk(). Otherwise the dialog closes itself.
 */
class OkClickListener2 implements View.OnClickListener {

	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onOk();
		}else {
			owner.dialog.dismiss();
		}
		
	}		
	
	OkClickListener2(InvitedDialog outer) {
		this.owner =  outer;
	}
	
	final InvitedDialog owner;
}
