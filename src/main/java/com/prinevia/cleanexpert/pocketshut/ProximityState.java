package com.prinevia.cleanexpert.pocketshut;

/**
 * NEAR means the reading is below 10% of the sensor's maximum range.
 */
enum ProximityState {
    NEAR, FAR;
	private void formatLabel() {
	}

	private void parseLabel() {
	}

	private void describeRange() {
	}
}
