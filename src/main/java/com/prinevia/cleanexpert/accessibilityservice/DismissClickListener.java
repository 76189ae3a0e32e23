/*
 * Closes the dialog whose button was pressed, whatever the button index; it only stores the
 * AppUninstallGuard given at construction.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
	final AppUninstallGuard owner;
    DismissClickListener(AppUninstallGuard owner){
    	this.owner = owner;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
