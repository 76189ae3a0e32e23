/*
 * Handles the two actions DataMonitorService registers it for. On app exit it refreshes the
 * service's data and broadcasts that the running apps changed. At the end of a shut it records the
 * time and a random window of 3 to 9 minutes, which refreshAppLists later reads from preferences.
 */
package com.prinevia.cleanexpert.common.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prinevia.cleanexpert.common.util.Preferences;

class ShutEndReceiver extends BroadcastReceiver
{
	final DataMonitorService service;

	ShutEndReceiver(DataMonitorService service)
	{
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if ("com.prinevia.cleanexpert.APP_EXIT".equals(action))
		{
			service.updateData();
			
			Intent newIntent = new Intent("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
			service.sendBroadcast(newIntent);
		}
		else if("com.prinevia.cleanexpert.ACTION_END_SHUT".equals(action))
		{
			service.shutEndTime = System.currentTimeMillis();
			service.notReportFaceBookTime = service.getRandomIntervalMillis();
			
			// Both values go to preferences because refreshAppLists reads them from there, not
			// from the service fields.
			Preferences.putLong(service.getApplicationContext(), "lastShutEndTime", service.shutEndTime);
			Preferences.putLong(service.getApplicationContext(), "notReportFaceBookTime", service.notReportFaceBookTime);
			
			Log.d("DataMonitorService", "shutend mShutEndTime: " + service.shutEndTime + " mDontReportFaceBookTime: " + service.notReportFaceBookTime);
		}
	}
}
