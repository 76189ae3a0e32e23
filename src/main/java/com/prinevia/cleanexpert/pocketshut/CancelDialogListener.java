/*
 * Listener for dialog button clicks, built around the PocketShutService instance handed to its
 * constructor.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final PocketShutService service;

	CancelDialogListener(PocketShutService service){
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
