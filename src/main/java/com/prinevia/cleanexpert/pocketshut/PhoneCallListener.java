/*
 * Aborts the current pocket-shut step when a call rings or is active: detection is stopped, a
 * running shut is interrupted, or a pending unlock is undone. The last two cases also call
 * unregisterHomeReceiver.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prinevia.cleanexpert.common.util.AppLogger;

class PhoneCallListener extends PhoneStateListener {
	final PocketShutService service;

	PhoneCallListener(PocketShutService service){
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		AppLogger.logVerbose("PocketShutService", "phone listener state change " + state);
		// Ringing or an active call triggers the aborts.
		if (state != TelephonyManager.CALL_STATE_IDLE) {
			if (service.shutState == ShutState.SENSOR_DETECTING) {
				service.stopDetection();
			}
			if (service.shutState == ShutState.SHUTTING) {
				service.interruptShut();
				service.unregisterHomeReceiver();
			}
			if (service.shutState == ShutState.WAITING_UNLOCK) {
				service.unlockDevice();
				service.unregisterHomeReceiver();
			}
		}
		AppLogger.logVerbose("PocketShutService", "phone listener state from " + service.shutState + " to " + ShutState.USER_PRESENT);
		// Runs for every call state, idle included, so any call state change leaves the service in
		// USER_PRESENT.
		service.shutState = ShutState.USER_PRESENT;
	}
}
