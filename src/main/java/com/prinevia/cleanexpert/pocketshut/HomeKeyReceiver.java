/*
 * Reacts to a broadcast whose "reason" extra is "homekey" by aborting whatever pocket-shut step
 * the service is in: a pending unlock is undone, and a running shut is interrupted. It then calls
 * unregisterHomeReceiver and sets shutState to DETECT_USER_PRESENT, whatever the earlier state
 * was. Other reasons and a missing extra are ignored.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.util.AppLogger;

class HomeKeyReceiver extends BroadcastReceiver {
	final PocketShutService service;

	HomeKeyReceiver(PocketShutService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		String reason = intent.getStringExtra("reason");
		AppLogger.logVerbose("PocketShutService", "Home Receiver onReceive " + intentAction + " reason : " + reason);
		// Home key click
		if (reason != null && reason.equals("homekey")) {
			switch (service.shutState) {
			case WAITING_UNLOCK:
				service.unlockDevice();
				break;
			case SHUTTING:
				service.interruptShut();
				break;
			default:
				break;
			}
			service.unregisterHomeReceiver();
			// Logged before the assignment so the message shows the old state.
			AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.DETECT_USER_PRESENT);
			service.shutState = ShutState.DETECT_USER_PRESENT;
		}
	}

}
