/*
 * Starts and stops the service's data-switching cycle as the screen turns off and on. Screen off
 * with mobile data enabled registers the alarm receiver and schedules a disable one minute later.
 * Screen on undoes a running cycle, turning data back on, and then reports liveness.
 */
package com.prinevia.cleanexpert.mobiledata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.MobileDataHelper;

class ScreenStateReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLogger.logVerbose(TAG, action);
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			service.screenState = ScreenState.OFF;
			if (MobileDataHelper.isMobileDataEnabled(service.getApplicationContext())) {
				AppLogger.logVerbose(TAG, "start Mobiledata sch");												
				service.scheduled = true;				
				service.registerTimeReceiver();
				service.scheduleDisable(1 * 60 * 1000);
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			service.screenState = ScreenState.ON;			
			// scheduled is set only on a screen off with data enabled, so when no cycle was
			// started, screen on leaves data alone.
			if (service.scheduled) {					
				AppLogger.logVerbose(TAG, "stop Mobiledata sch");
				service.unregisterTimeReceiver();
				service.cancelDisableAlarm();
				service.cancelEnableAlarm();
				MobileDataHelper.setMobileData(service.getApplicationContext(), true);					
				service.scheduled = false;
			}
			service.reportAlive();
		}
	}//end on receive

	
	ScreenStateReceiver(MobileDataService outer) {
		this.service =  outer;
	}
	
	final MobileDataService service;
	private static final String TAG = "MobileDataService";
	
}
