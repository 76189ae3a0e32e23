/*
 * Wraps PocketShutService.closeUnlockTestDialog in a Runnable, so the close can be posted or
 * scheduled to run later.
 */
package com.prinevia.cleanexpert.pocketshut;

/**
 * Only closes the unlock test dialog; no sensor is touched.
 */
class CloseUnlockDialogTask implements Runnable {
	final PocketShutService service;

	CloseUnlockDialogTask(PocketShutService service) {
		this.service = service;
	}

	@Override
	public void run() {

		service.closeUnlockTestDialog();
	}
}
