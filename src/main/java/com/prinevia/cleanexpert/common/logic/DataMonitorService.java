/*
 * A background service that caches the candidate count and the CPU and traffic shares taken from
 * AppDataManager. It refreshes when created and whenever ShutEndReceiver sees an app-exit
 * broadcast. It also asks SleepAccessibilityService to start listening for unlocks when created
 * and to stop when destroyed. Bound clients reach it through DataMonitorBinder and read the cached
 * values under the service's own lock.
 */
package com.prinevia.cleanexpert.common.logic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.List;

public class DataMonitorService extends Service
{
	/**
	 * Registered in onCreate and unregistered in onDestroy; the flag stops either call from
	 * running twice.
	 */
	private BroadcastReceiver eventReceiver = new ShutEndReceiver(this); 
	private boolean receiverRegistered = false;
	
	private int appCount;
	private int cpuUsage;
	private int trafficUsage;

	/**
	 * Written by ShutEndReceiver when a shut ends; the same values also go to preferences, where
	 * AppDataManager reads them.
	 */
	long shutEndTime = 0;
	long notReportFaceBookTime;

	/**
	 * Rebuilds AppDataManager's lists and percentages, then copies the three values under this
	 * service's lock, so the getters never see a partly updated set. It runs on the caller's
	 * thread, which is the main thread for onCreate and for receiver callbacks.
	 */
	final void updateData() 
	{
		AppLogger.logVerbose("DataMonitorService", "updateData");
		AppDataManager manager = AppDataManager.getInstance();
		if (manager != null) 
		{
			AppDataManager.getInstance().reinit(getApplicationContext());
			List<String> list = manager.getCandidatePackages();
			
			synchronized (this)
			{
				appCount = list.size();
				cpuUsage = (int)manager.getUsagePercent(1);
				trafficUsage = (int)manager.getUsagePercent(2);
			}
		}
	}

	private void startListenUnlock() 
	{
		AppLogger.logVerbose("DataMonitorService", "startListenUnlock");
		Intent intent = new Intent(getApplicationContext(), SleepAccessibilityService.class);
		intent.putExtra("data_monitor_listen", true);
		getApplicationContext().startService(intent);
	}

	private void stopListenUnlock() 
	{
		AppLogger.logVerbose("DataMonitorService", "stopListenUnlock");
		Intent intent = new Intent(getApplicationContext(), SleepAccessibilityService.class);
		intent.putExtra("data_monitor_listen", false);
		getApplicationContext().startService(intent);
	}

	private void registerAppReceiver() 
	{
		if (!receiverRegistered)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.prinevia.cleanexpert.APP_EXIT");
			filter.addAction("com.prinevia.cleanexpert.ACTION_END_SHUT");
			registerReceiver(eventReceiver, filter);
			receiverRegistered = true;
		}
	}

	private void unregisterAppReceiver() 
	{
		if (receiverRegistered)
		{
			unregisterReceiver(eventReceiver);
			receiverRegistered = false;
		}
	}
	
	public int getAppCount()
	{
		synchronized (this)
		{
			return appCount;
		}
	}
	
	public int getCpuUsage()
	{
		synchronized (this)
		{
			return cpuUsage;
		}
	}

	/**
	 * Returns whole minutes from 3 to 9: Math.random() is in [0,1), and times 7 it truncates to 0
	 * to 6. For example, 0.5 gives 3 + 3 = 6 minutes, or 360,000 ms.
	 */
	protected long getRandomIntervalMillis()
	{
		 int intervalMin = (3 + (int)(Math.random() * 7));
         return intervalMin * DateUtils.MINUTE_IN_MILLIS;
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		AppLogger.logVerbose("DataMonitorService", "onBind");
		return new DataMonitorBinder(this);
	}
	
	@Override
	public void onCreate() {
		AppLogger.logVerbose("DataMonitorService", "onCreate");
		registerAppReceiver();
		startListenUnlock();
		updateData();
	}

	@Override
	public void onDestroy() {
		AppLogger.logVerbose("DataMonitorService", "onDestory");
		unregisterAppReceiver();
		stopListenUnlock();
	}

	@Override
	public boolean onUnbind(Intent intent) 
	{
		AppLogger.logVerbose("DataMonitorService", "onUnbind");
		// Returning false means onRebind is not called for later binds.
		return false;
	}
}
