/*
 * Copies the first value of each light sensor event into service.lightLevel, overwriting the
 * previous reading with no filtering or averaging. The other logged values are only printed, and
 * accuracy changes are ignored.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.prinevia.cleanexpert.common.util.AppLogger;

class LightSensorListener implements SensorEventListener {
	final PocketShutService service;

	LightSensorListener(PocketShutService service){
		this.service = service;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		AppLogger.logVerbose("PocketShutService", "Light onSensorChanged");
		AppLogger.logVerbose("PocketShutService", "lux  max: " + event.sensor.getMaximumRange());
		AppLogger.logVerbose("PocketShutService", "lux: " + event.values[0] + " " + 0.001f);
		service.lightLevel = event.values[0];
	}
}
