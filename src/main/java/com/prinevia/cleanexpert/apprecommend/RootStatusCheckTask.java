/*
 * Timer task that refreshes the stored root status and ROM detection on every run. It reports both
 * values only while the once_report_rom_root preference is unset, and sets that preference after
 * the first reports so later runs only refresh. Any exception is logged and swallowed; if it
 * happens before the preference is written, the reports are tried again on the next run.
 */
package com.prinevia.cleanexpert.apprecommend;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.RomDetector;
import com.prinevia.cleanexpert.common.util.RootUtils;

import java.util.TimerTask;

class RootStatusCheckTask extends TimerTask {

	final AppRecomService service;
	
	RootStatusCheckTask(AppRecomService instance){
		this.service = instance;
	}

	@Override
	public void run() {
		try {
			AppLogger.logInfo("AppRecomService", "DeviceRootAndRomStatusCheckTask TimerTask running");
			RootUtils.updateRootStatus(service.context);	
			RomDetector.refreshRom(service.context);		
			if(!Preferences.getBooleanOr(service.context, "once_report_rom_root", false)){
				ReportUtil.reportKeyValue("be_root", RootUtils.isRooted(service.context) ? "true" : "false");
				ReportUtil.reportKeyValue("rom_name", RomDetector.getRom(service.context));
				Preferences.putBoolean(service.context, "once_report_rom_root", true);
			}
		} catch (Exception e) {
			AppLogger.logInfo("AppRecomService", "DeviceRootAndRomStatusCheckTask run failed");
		}
	}

}
