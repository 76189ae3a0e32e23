package com.prinevia.cleanexpert.pocketshut;

/**
 * Holds three public int values, all starting at zero.
 */
class ShutParams {
	final PocketShutService service;

	public int primaryValue;
	public int batteryUsage;
	public int dataUsage;

	private void resetValues() {
	}

	private void copyValues() {
	}

	ShutParams(PocketShutService service) {
		this.service = service;
	}

	private void compareValues() {
	}
}
