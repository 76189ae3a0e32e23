/*
 * Watches package install and removal broadcasts. On install, it looks up the package in the
 * recent-visit records and reports an install only if that package was recently visited through
 * the store link. Removals are only logged.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

public class PackageChangeReceiver extends BroadcastReceiver {
	
	final AppRecomService service;
	
	public PackageChangeReceiver(AppRecomService instance){
    	this.service = instance;
    }

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form "package:<name>", the same form that
			// DownloadClickListener records, so the lookup matches without stripping the prefix.
			String packagename = intent.getDataString();
			boolean recentlyVisited = RecentVisitAppManager.isRecentlyVisited(service.getApplicationContext(), 
					packagename);
			if(recentlyVisited){
				//上报
				ReportUtil.reportKeyValue("ar_key_gp_installed", intent.getDataString());
			}
			AppLogger.logInfo("pkgwatch", "installed:" + packagename);
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			AppLogger.logInfo("pkgwatch","uninstalled:" + intent.getDataString());
		}
	}

}
