/*
 * Static helpers that turn app events into report keys, counts, values and package data, all sent
 * through the ReportManager singleton, so ReportManager.init decides which backends receive them.
 * Several helpers read and write Preferences flags to pick state-dependent keys: a service kill is
 * reported only after a successful open, the open-button click is classified by earlier history,
 * and the installed-app list is sent once.
 */
package com.prinevia.cleanexpert.common.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.dr.report.swig.PackageReportData;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.manager.SleepManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ReportUtil {
	public static void reportWhiteListCount() {
		ReportUtil.reportKeyCount("WhilteListCount",
				AppDataManager.getInstance().getWhitelist().size());
	}

	public static void reportAppStart(Context context) {
		AppInfo appInfo = AppInfo.getInstance();
		// On a first start, DayAppInstall is reported before AppStart.
		if (appInfo.isFirstStart()) {
			ReportUtil.reportKey("DayAppInstall");
		}
		ReportUtil.reportKey("AppStart");
	}

	/**
	 * opened is unboxed, so a null argument throws NullPointerException.
	 */
	public static void reportServiceState(Context context, Boolean opened) {
		if (opened) {
			ReportUtil.reportKey("ServiceOpened");
			Preferences.putBoolean(context, "ServiceOpenSucc", true);
			AppLogger.logVerbose("ReportUtil", "reportServiceState SERVICE_OPENED");
		} else {
			// A stop is reported as ServiceBeKilled only if ServiceOpenSucc was set by an earlier
			// successful open; this method never resets that flag.
			if (Preferences.getBooleanOr(context, "ServiceOpenSucc",
					false)) {
				ReportUtil.reportKey("ServiceBeKilled");
				AppLogger.logVerbose("ReportUtil", "reportServiceState SERVICE_BEKILLED");
			}
		}
	}

	public static void reportKey(String key) {
		ReportManager.getInstance().reportKeyClick(key);
	}
	
	public static void reportKeyCount(String key, int count) {
		ReportManager.getInstance().reportKeyCount(key, count);
	}
	
	/**
	 * Fields map as useTime to index, unUserTime to timeoutTotal and count to total.
	 */
	public static void reportEvent(String packageName, int count,
			int useTime, int unUserTime) {
		PackageReportData packageData = new PackageReportData();
		packageData.setPkgname(packageName);
		packageData.setIndex(useTime);
		packageData.setTimeoutTotal(unUserTime);
		packageData.setTotal(count);

		ReportManager.getInstance().report(packageData);
	}
	
	public static void reportKeyValue(String key, String value) {
		ReportManager.getInstance().reportKeyValue(key, value);
	}
	
	/**
	 * Sends one AddToWhiteList value per entry; entries must be Strings or the cast throws
	 * ClassCastException.
	 */
	public static void reportWhiteListAdded(List newWhitelist) {
		for (int i = 0; i < newWhitelist.size(); i++) {
			ReportUtil.reportKeyValue("AddToWhiteList", (String) newWhitelist
					.get(i));					
		}
	}
	
	public static void reportSleepResult() {
		int succededCount = SleepManager.getInstance().getSleptCount();
		int failedCount = SleepManager.getInstance().getFailedCount();								
		ReportUtil.reportKeyCount("SleepSuccessCount", succededCount);
		ReportUtil.reportKeyCount("SleepFailedCount",	failedCount);
	}

	/**
	 * Picks exactly one of four keys. A first start with BeFirstInstalled/firststart unset or true
	 * gives InstallClickOpenService and sets FirstClickOpenService false. Otherwise a
	 * FirstClickOpenService still at its default true gives FirstClickOpenService and sets it
	 * false. After that, ServiceOpenSucc false gives RetryClickOpenService and true gives
	 * KillClickOpenService.
	 */
	public static void reportOpenService(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("BeFirstInstalled", Context.MODE_PRIVATE);	
		Boolean firstStart = AppInfo.getInstance().isFirstStart();
		Boolean installClickOpen = firstStart &&  prefs.getBoolean("firststart", true);	
		if (installClickOpen) {
			ReportUtil.reportKey("InstallClickOpenService");
			Preferences.putBoolean(context, "FirstClickOpenService", false);
			AppLogger.logVerbose("ReportUtil", "reportOpenService INSTALL_CLICK_OPEN_BUTTON");
		} else {
			boolean firstClickOpen = Preferences.getBooleanOr(context, "FirstClickOpenService", true);					
			if (firstClickOpen) {
				ReportUtil.reportKey("FirstClickOpenService");
				Preferences.putBoolean(context, "FirstClickOpenService", false);
				AppLogger.logVerbose("ReportUtil", "reportOpenService FIRST_CLICK_OPEN_BUTTON");							
			} else {
				boolean retryClickOpen =  Preferences.getBooleanOr(context, "ServiceOpenSucc", false);
				if (!retryClickOpen) {
					ReportUtil.reportKey("RetryClickOpenService");
					AppLogger.logVerbose("ReportUtil", "reportOpenService RETRY_CLICK_OPEN_BUTTON");															
				} else {								
					ReportUtil.reportKey("KillClickOpenService");
					AppLogger.logVerbose("ReportUtil", "reportOpenService KILL_CLICK_OPEN_BUTTON");
				}						
			}
		}
	}
	
	public static void reportWhiteListRemoved(List newWhitelist) {
		for (int i = 0; i < newWhitelist.size(); i++) {
			ReportUtil.reportKeyValue("RemoveFromWhiteList", (String) newWhitelist
					.get(i));				
		}
	}
	
	/**
	 * Reports LuxAppRunning once if any of the three listed packages is among the candidates.
	 */
	public static void reportLuxCompatibility() {
		List packages = AppDataManager.getInstance().getCandidatePackages();
		if (packages.contains("com.urbandroid.lux") 
				|| packages.contains("com.vito.lux") 
				|| packages.contains("com.ej.easily.bl2")) {
			ReportUtil.reportKey("LuxAppRunning");
			AppLogger.logVerbose("ReportUtil", "reportLuxCompatibility LUXAPPRUNNING");
		}	
	}		

	public static void reportSleepStart(Context context) {
		String starttime;
		int curBattery;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		starttime = simpleDateFormat.format(System.currentTimeMillis());
		// A null receiver makes registerReceiver return the sticky battery broadcast without
		// registering anything.
		Intent intent = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer percentage, for example level 45 and scale 50 gives 45 * 100 / 50 = 90; a
		// missing scale defaults to 100.
		curBattery = level * 100 / scale;
		ReportUtil.reportKeyValue("StartSleepTime", starttime);
		ReportUtil.reportKeyCount("StartSleepBattery", curBattery);		
	}
	
	public static void reportInstalledApps(List installedApps) {
		Context context = AppInfo.getInstance().getContext();
		boolean reported = Preferences.getBooleanOr(context, "InstalledAppList", false);
		if (!reported) {
			// The flag is set before anything is sent, so every later call reports nothing even if
			// this pass stops partway.
			Preferences.putBoolean(context, "InstalledAppList", true);
			StringBuffer appNames = new StringBuffer();
			// Report the package names in chunks of ten
			for (int i = 0; i < installedApps.size(); i++) {
				appNames.append((String) installedApps.get(i));
				appNames.append(";");
				// Example: 23 names send chunks after i = 9 and i = 19 (ten names each), and the
				// remaining three names are sent after the loop; each name is followed by a
				// semicolon.
				if ((i + 1) % 10 == 0) {
					AppLogger.logInfo("ReportUtil", appNames.toString());
					ReportUtil.reportKeyValue("InstalledAppList", appNames.toString());
					appNames.setLength(0);
				}
			}
			if (appNames.length() > 0) {
				AppLogger.logInfo("ReportUtil", appNames.toString());
				ReportUtil.reportKeyValue("InstalledAppList", appNames.toString());				
			}
		}
	}
}
