/*
 * Drives the pocket-shut state machine kept in service.shutState from screen broadcasts and the
 * service's own actions. Screen off in USER_PRESENT starts sensor detection. The end-of-detection
 * action either arms an unlock test (WAITING_UNLOCK) or gives up (DETECT_USER_PRESENT). The unlock
 * action starts the shut (SHUTTING), and the success or failure actions end it in SHUT_END or
 * SHUT_FAIL. The next user-present broadcast returns to USER_PRESENT. Screen on cuts detection or
 * the unlock wait short.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

class ScreenStateReceiver extends BroadcastReceiver {
	final PocketShutService service;

	ScreenStateReceiver(PocketShutService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		AppLogger.logVerbose("PocketShutService", "onReceive " + intentAction);
		if (Intent.ACTION_USER_PRESENT.equals(intentAction)) {
			// User-present after a finished, failed or abandoned attempt resets to USER_PRESENT;
			// other states are left as they are.
			switch (service.shutState) {
			case SHUT_FAIL:
			case DETECT_USER_PRESENT:
				AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.USER_PRESENT);
				service.shutState = ShutState.USER_PRESENT;
				break;
			case SHUT_END:
				// The toast is skipped when no stats were collected.
				if (service.usageStats != null) {
					String toastMsg = service.buildToastMessage(
							service.usageStats.primaryValue, service.usageStats.batteryUsage);
					Toast.makeText(service, toastMsg, Toast.LENGTH_LONG)
							.show();
				}
				AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.USER_PRESENT);
				service.shutState = ShutState.USER_PRESENT;
				break;
			default:
				break;
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {
			switch (service.shutState) {
			case USER_PRESENT:
				// Detection starts only if some app counts as running, no call is ringing or
				// active, and no music is playing. Otherwise the state stays USER_PRESENT.
				if (service.getRunningAppCount() > 0 && (service.getCallState() == TelephonyManager.CALL_STATE_IDLE) && (!service.isMusicPlaying())) {
					service.startDetection();
					AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.SENSOR_DETECTING);
					service.shutState = ShutState.SENSOR_DETECTING;
				}
				break;
			default:
				break;
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(intentAction)) {
			AppLogger.logVerbose("PocketShutService", "onReceive ACTION_SCREEN_ON");
			switch (service.shutState) {
			case SENSOR_DETECTING:
				// Cancels the end-of-detection alarm so the branch below does not run after the
				// user came back.
				service.cancelAlarm(new Intent("com.prinevia.cleanexpert.ACTION_END_SENSOR_DETECTION"));
				service.stopDetection();
				AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.USER_PRESENT);
				service.shutState = ShutState.USER_PRESENT;
				break;
			case WAITING_UNLOCK:
				service.closeUnlockTestDialog();
				service.cancelUnlockTimeOut();
				// Undoes the disableKeyguard call made when the unlock test was armed.
				service.getKeyguardLock().reenableKeyguard();
				AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.USER_PRESENT);
				service.shutState = ShutState.USER_PRESENT;
				break;
			default:
				break;
			}
		} else if ("com.prinevia.cleanexpert.ACTION_END_SENSOR_DETECTION".equals(intentAction)) {
			// Handled in any state. Stats are collected before the check because primaryValue must
			// be above zero to proceed.
			service.stopDetection();
			service.usageStats = service.collectUsageStats();
			if (service.isExpiredNotificationShouldShow()) {
				service.showExpiredNotification();
			}

			if (service.isInPocket() && service.usageStats.primaryValue > 0 && PocketShutManager.hasFullAccess(service.getApplicationContext())) {
				service.registerHomeReceiver();
				service.startListenUnlock();
				service.scheduleUnlockTimeOut(5000);

				// The keyguard is disabled and the test dialog shown only after the home receiver,
				// unlock listener and time-out are in place.
				service.getKeyguardLock().disableKeyguard();
				service.showUnlockTestDialog();
				AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.WAITING_UNLOCK);
				service.shutState = ShutState.WAITING_UNLOCK;
			} else {
				AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.DETECT_USER_PRESENT);
				service.shutState = ShutState.DETECT_USER_PRESENT;
			}
		} else if ("com.prinevia.cleanexpert.ACTION_UNLOCK".equals(intentAction)) {

			service.stopListenUnlock();
			service.closeUnlockTestDialog();
        	service.cancelUnlockTimeOut();
        	
        	// A screen on, the home key or a call may already have left WAITING_UNLOCK. In that
        	// case no shut starts, and the state goes to DETECT_USER_PRESENT.
        	if(service.shutState == ShutState.WAITING_UNLOCK){
        		
        		AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.SHUTTING);
				// The state changes before shutDevice so HomeKeyReceiver and PhoneCallListener see
				// SHUTTING and can interrupt it. The wake lock timeout is 15*60*1000 = 900000 ms,
				// or fifteen minutes.
				service.shutState = ShutState.SHUTTING;
				service.getShutWakeLock().acquire(15*60*1000L);
				// Uses the same action as the cancelAlarm calls in the success and failure
				// branches.
				service.scheduleAlarm(service.getDelayMillis(), new Intent("com.prinevia.cleanexpert.ACTION_POCKETSHUT_TIME_OUT"));
        		service.shutDevice();
        	}else{
        		service.shutState = ShutState.DETECT_USER_PRESENT;
        		service.unregisterHomeReceiver();
        	}
        } else if ("com.prinevia.cleanexpert.ACTION_UNLOCK_TIME_OUT".equals(intentAction)) {

            AppLogger.logVerbose("PocketShutService", "unlock failed");
            service.unlockDevice();
            service.interruptShut();
            service.unregisterHomeReceiver();
         
            // event report
            ReportUtil.reportKey("pocketShutUnlockFail");
            AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.DETECT_USER_PRESENT);
			service.shutState = ShutState.DETECT_USER_PRESENT;
		} else if ("com.prinevia.cleanexpert.ACTION_POCKETSHUT_SUCCESSED".equals(intentAction)) {
			service.unregisterHomeReceiver();
			// Cancelling the time-out keeps it from later sending this shut into SHUT_FAIL.
			service.cancelAlarm(new Intent("com.prinevia.cleanexpert.ACTION_POCKETSHUT_TIME_OUT"));
			service.killCloseApp();
			// Guarded by isHeld so a lock that is no longer held is not released.
			if (service.getShutWakeLock().isHeld()) {
				service.getShutWakeLock().release();
			}
			service.getKeyguardLock().reenableKeyguard();
			AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.SHUT_END);
			// Set before lockScreen so the next user-present broadcast shows the usage toast.
			service.shutState = ShutState.SHUT_END;
			
			service.lockScreen();
		} else if ("com.prinevia.cleanexpert.ACTION_POCKETSHUT_FAILED".equals(intentAction)
				|| "com.prinevia.cleanexpert.ACTION_POCKETSHUT_TIME_OUT".equals(intentAction)) {
			// A failure report and the time-out alarm share one cleanup path.
			service.interruptShut();
			service.cancelAlarm(new Intent("com.prinevia.cleanexpert.ACTION_POCKETSHUT_TIME_OUT"));
			service.unregisterHomeReceiver();
			AppLogger.logVerbose("PocketShutService", "state from " + service.shutState + " to " + ShutState.SHUT_FAIL);
			service.shutState = ShutState.SHUT_FAIL;
		}
	}
}
