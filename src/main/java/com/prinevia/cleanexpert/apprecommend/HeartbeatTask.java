/*
 * Timer task that logs and sends an AddonsRunningHeart report on every run, so the report count
 * follows how often the service's timer fires it.
 */
package com.prinevia.cleanexpert.apprecommend;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {

	final AppRecomService service;
	
	HeartbeatTask(AppRecomService instance){
		this.service = instance;
	}

	@Override
	public void run() {
		AppLogger.logInfo("AppRecomService", "AddonsRunningHeartStatisicsTask TimerTask running");
		ReportUtil.reportKey("AddonsRunningHeart");
	}
}
