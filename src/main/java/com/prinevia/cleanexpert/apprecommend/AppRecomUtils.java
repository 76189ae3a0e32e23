/*
 * Decides whether recommendations should be shown. A WiFi or mobile connection must be active, and
 * more than an hour must have passed since the last successful view, whose time is stored in
 * preferences under ARLastViewSucTime.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinevia.cleanexpert.common.util.Preferences;

public class AppRecomUtils {
	public static void saveLastViewTime(Context context, long millis) {
		Preferences.putLong(context, "ARLastViewSucTime", millis);
	}
	
	public static boolean shouldRecommend(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean isNetConnected = false;
	    NetworkInfo activeNetworkInfo = cManager.getActiveNetworkInfo();

	    isNetConnected = (activeNetworkInfo != null && (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) ;
	    
	    // 1h间隔
	    long refreshInterval = 3600000;

	    // With no saved time, the default of 0 makes the gap equal to the full current epoch time,
	    // so the age test passes. If the last view was 30 minutes ago, the gap is 1 800 000 ms,
	    // which is not over the interval.
	    boolean isOldEnough = (System.currentTimeMillis() - AppRecomUtils.getLastViewTime(context)) > refreshInterval; 
		    
		return isNetConnected && isOldEnough;
	}
	
	public static long getLastViewTime(Context context) {
		return Preferences.getLong(context, "ARLastViewSucTime", 0L);
	}
}
