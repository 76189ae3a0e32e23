/*
 * Service that switches mobile data off and on in a cycle driven by alarms while the screen is off
 * and data is on. onCreate registers ScreenStateReceiver, which starts the cycle on screen off by
 * registering TimeAlarmReceiver and scheduling a disable. The two receivers then alternate disable
 * and enable alarms through the methods here. Flags keep each alarm and receiver from being set or
 * registered twice.
 */
package com.prinevia.cleanexpert.mobiledata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

/**
 * service to control mobiledata
 */
public class MobileDataService extends Service {

	public MobileDataService() {
		super();
		this.intervalMillis = 0;
		this.scheduled = false;
		this.disableAlarmSet = false;
		this.enableAlarmSet = false;
		this.timeReceiverRegistered = false;	
	}
	
	public static void start (Context ctx) {
		AppLogger.logVerbose(TAG, "start");
		Intent intent = new Intent(ctx, MobileDataService.class);
		ctx.startService(intent);	
	}
	
	public static void stop (Context ctx) {					
		Intent intent = new Intent(ctx, MobileDataService.class);
		ctx.stopService(intent);		
	}			
	
	/**
	 * The alarm time is wall-clock now plus millis, with RTC_WAKEUP so it fires while the device
	 * sleeps. Request code 0 and an action-only intent make this PendingIntent match the one
	 * cancelAlarm builds for the same action, which is what lets the cancel find it.
	 */
	private void scheduleAlarm(long millis, Intent intent) {
		AppLogger.logDebug(TAG, "setUpAlaram " + intent.getAction() + " timeout: " + millis);						
		long triggerMillis = millis + System.currentTimeMillis();
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);		 
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerMillis, pi);			
	}
	private void cancelAlarm(Intent intent) {
		AppLogger.logDebug( TAG, "cancel alarm " + intent);			
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);		 
		alarmManager.cancel(pi);					
	}	
	
	/**
	 * Skipped while a disable alarm is pending, so repeated calls keep the first trigger time.
	 */
	void scheduleDisable(long mills) {		
		if (!disableAlarmSet) {			
			Intent intent = new Intent(ACTION_TIME_TO_DISABLE_MOBILEDATA);
			scheduleAlarm(mills, intent);
			disableAlarmSet = true;			
		}
	}
	
	final void cancelDisableAlarm() {
		if (disableAlarmSet) {			
			Intent intent = new Intent(ACTION_TIME_TO_DISABLE_MOBILEDATA);
			cancelAlarm(intent);
			disableAlarmSet = false;			
		}
	}
	
	void scheduleEnable(long mills) {
		if (!enableAlarmSet) {			
			Intent intent = new Intent(ACTION_TIME_TO_ENABLE_MOBILEDATA);
			scheduleAlarm(mills, intent);
			enableAlarmSet = true;			
		}					
	}
	final void cancelEnableAlarm() {
		if (enableAlarmSet) {			
			Intent intent = new Intent(ACTION_TIME_TO_ENABLE_MOBILEDATA);
			cancelAlarm(intent);		
			enableAlarmSet = false;			
		}
	}
	
	/**
	 * The alarm broadcasts reach timeReceiver only while it is registered, so unregistering it
	 * ends the cycle.
	 */
	final void registerTimeReceiver() {
		if (!timeReceiverRegistered){
			IntentFilter intentFilter = new IntentFilter(ACTION_TIME_TO_DISABLE_MOBILEDATA);		
			intentFilter.addAction(ACTION_TIME_TO_ENABLE_MOBILEDATA);
			registerReceiver(timeReceiver, intentFilter);									
			timeReceiverRegistered = true;			
		}				
	}
	
	final void unregisterTimeReceiver() {		
		if (timeReceiverRegistered) {
			unregisterReceiver(timeReceiver);
			timeReceiverRegistered = false;			
		}
	}
	
	private void registerScreenReceiver() {
		if (!screenReceiverRegistered) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);		
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(screenReceiver, intentFilter);									
			screenReceiverRegistered = true;			
		}		
	}
	private void unregisterScreenReceiver() {		
		if (screenReceiverRegistered) {
			unregisterReceiver(screenReceiver);
			screenReceiverRegistered = false;			
		}
	}
	
	
	/**
	 * Sends mobiledataAlive at most once per 12-hour window. lastAliveReport starts at 0, so the
	 * first call always reports.
	 */
	public void reportAlive() {
		long now = System.currentTimeMillis();
		if (now - lastAliveReport > AlarmManager.INTERVAL_HALF_DAY) {
			ReportUtil.reportKey("mobiledataAlive");
			lastAliveReport = now;
		}
	}

	private BroadcastReceiver timeReceiver = new TimeAlarmReceiver(this);	
	
	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
	
	/**
	 * Length of the off phase in milliseconds, set in onStartCommand and shared with
	 * TimeAlarmReceiver.
	 */
	long intervalMillis;
	ScreenState screenState;
	/**
	 * True from a screen off with data enabled until the next screen on.
	 */
	boolean scheduled;	
	private boolean disableAlarmSet;	
	private boolean enableAlarmSet;		
	private boolean timeReceiverRegistered;	
	private static boolean screenReceiverRegistered = false;
	private static final String TAG = "MobileDataService";
	static final String ACTION_TIME_TO_DISABLE_MOBILEDATA = "com.prinevia.cleanexpert.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA";
	static final String ACTION_TIME_TO_ENABLE_MOBILEDATA = "com.prinevia.cleanexpert.mobiledata.ACTION_TIME_TO_ENABLE_MOBILEDATA";
	private long lastAliveReport = 0L;

	@Override
	public IBinder onBind(Intent intent) {		 
		return null;
	}

	@Override
	public void onCreate() {
		AppLogger.logVerbose(TAG, "onCreate");
		registerScreenReceiver();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		AppLogger.logVerbose(TAG, "onDestroy");
		// Each unregister call checks its flag, so a time receiver that was never registered is
		// not unregistered.
		unregisterScreenReceiver();
		unregisterTimeReceiver();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.logDebug( TAG, "onStart()");		
		// The interval is saved in minutes with a default of 1, then converted: 5 becomes
		// 5*60*1000 = 300000 ms. START_STICKY asks the system to recreate the service after it is
		// killed.
		intervalMillis = Preferences.getInt( getApplicationContext(), "mobileDataSwitchInterval", 1);
		intervalMillis *= 60*1000;
		return START_STICKY;	
	}
	

}
