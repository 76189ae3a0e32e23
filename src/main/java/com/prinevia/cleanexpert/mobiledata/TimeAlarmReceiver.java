/*
 * Handles the service's two alarm actions, keeping mobile data off for intervalMillis and then on
 * for 30 seconds while the cycle runs. Each branch cancels its own alarm first, so its flag clears
 * and the next schedule call for that action is not skipped.
 */
package com.prinevia.cleanexpert.mobiledata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.MobileDataHelper;

class TimeAlarmReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();				
		if (MobileDataService.ACTION_TIME_TO_DISABLE_MOBILEDATA.equals(action)) {
			AppLogger.logVerbose(TAG, "   set mobile state false");
			MobileDataHelper.setMobileData(service.getApplicationContext(), false);		
			service.cancelDisableAlarm();				
			// With an interval of 0 no enable alarm is set, so data stays off until the screen
			// comes on.
			if (service.intervalMillis > 0) {
				service.scheduleEnable(service.intervalMillis);				
			}			
		}else if (MobileDataService.ACTION_TIME_TO_ENABLE_MOBILEDATA.equals(action)) {
			AppLogger.logVerbose(TAG, "   set mobile state true");
			MobileDataHelper.setMobileData(service.getApplicationContext(), true);
			service.cancelEnableAlarm();				
			service.scheduleDisable(30 * 1000);			
		}
		
	}
		
	TimeAlarmReceiver(MobileDataService outer) {
		this.service =  outer;
	}
	
	final MobileDataService service;		
	private static final String TAG = "MobileDataService";
}
