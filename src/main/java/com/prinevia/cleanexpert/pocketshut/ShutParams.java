package com.prinevia.cleanexpert.pocketshut;

/**
 * Holds three integer figures together with the service passed to its constructor.
 */
class ShutParams {
	final PocketShutService service;

	public int primaryValue;
	public int batteryUsage;
	public int dataUsage;

	ShutParams(PocketShutService service) {
		this.service = service;
	}
}
