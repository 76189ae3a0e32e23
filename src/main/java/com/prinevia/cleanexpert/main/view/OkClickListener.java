/*
 * Confirm-button handler for CommonDialog: calls listener.onConfirm if one is set, otherwise
 * dismisses the dialog itself.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

class OkClickListener implements View.OnClickListener{
	CommonDialog owner = null;

	OkClickListener(CommonDialog dlg){
		this.owner = dlg;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.listener != null)
		    owner.listener.onConfirm();
		else
			owner.dialog.dismiss();
	}
	
}
