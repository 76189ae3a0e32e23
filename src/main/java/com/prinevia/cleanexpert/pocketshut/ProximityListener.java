/*
 * Classifies each proximity reading relative to the sensor's maximum range and stores NEAR or FAR
 * in service.proximityState for the service to read later.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.prinevia.cleanexpert.common.util.AppLogger;

class ProximityListener implements SensorEventListener {
	final PocketShutService service;
	
	ProximityListener(PocketShutService service){
		this.service = service;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		AppLogger.logVerbose("PocketShutService", "Proximity onSensorChanged");
		float max = event.sensor.getMaximumRange();
		AppLogger.logVerbose("PocketShutService", "distance max: " + max);
		AppLogger.logVerbose("PocketShutService", "distance: " + event.values[0]);
		// Below a tenth of the range counts as NEAR: with a 5.0 maximum, 0.4 gives 0.08 (NEAR) and
		// 5.0 gives 1.0 (FAR). A zero maximum gives NaN or Infinity, and both count as FAR.
		if (event.values[0] / max < 0.1f) {
			service.proximityState = ProximityState.NEAR;
		} else {
			service.proximityState = ProximityState.FAR;
		}
	}

}
