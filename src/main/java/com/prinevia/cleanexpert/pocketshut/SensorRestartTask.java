package com.prinevia.cleanexpert.pocketshut;

/**
 * Only closes the unlock test dialog; no sensor is touched.
 */
class SensorRestartTask implements Runnable {
	final PocketShutService service;

	SensorRestartTask(PocketShutService service) {
		this.service = service;
	}

	@Override
	public void run() {

		service.closeUnlockTestDialog();
	}
}
