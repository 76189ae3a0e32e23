/*
 * Cancel-button handler for CommonDialog: forwards to the dialog's listener.onCancel, or just
 * dismisses the dialog when no listener is set.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
	CommonDialog owner = null;
	
	CancelClickListener(CommonDialog dlg){
		this.owner = dlg;
	}

	@Override
	public void onClick(View v) {
		if(owner.listener != null)
		    owner.listener.onCancel();
		else
			owner.dialog.dismiss();
	}
	
}
