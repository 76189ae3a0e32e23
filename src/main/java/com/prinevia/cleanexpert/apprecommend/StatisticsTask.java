package com.prinevia.cleanexpert.apprecommend;

import com.c.http.request.SyncHttpRequest;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.TimerTask;

class StatisticsTask extends TimerTask {

	final AppRecomService service;
	
	StatisticsTask(AppRecomService instance) {
		this.service = instance;
	}

	@Override
	public void run() {
		AppLogger.logInfo("AppRecomService", "ARpullStatisicsDataTask TimerTask running");
		SyncHttpRequest request = new SyncHttpRequest();
		request.get("http://203.0.113.10:8080/apps/collections/collections_statistics", new StatisticsResponseHandler(this));
	}
	
}
