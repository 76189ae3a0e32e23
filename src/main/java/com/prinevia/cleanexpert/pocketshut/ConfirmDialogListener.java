/*
 * A second dialog button listener of the same shape, also holding the PocketShutService it is
 * constructed with.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final PocketShutService service;

	ConfirmDialogListener(PocketShutService service){
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
