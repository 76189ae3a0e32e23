/*
 * Timer task that requests collections_statistics under the server_base_url string, using
 * StatisticsResponseHandler for the reply.
 */
package com.prinevia.cleanexpert.apprecommend;

import com.c.http.request.SyncHttpRequest;
import com.prinevia.cleanexpert.R;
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
		// The request is synchronous, so it runs on the timer thread and holds up later tasks on
		// the same Timer until it returns.
		request.get(service.getString(R.string.server_base_url) + "/apps/collections/collections_statistics", new StatisticsResponseHandler(this));
	}
	
}
