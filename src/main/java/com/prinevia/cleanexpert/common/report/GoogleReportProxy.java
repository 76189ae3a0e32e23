/*
 * Logs each report and hands it to sendEvent; clicks are wrapped in ReportTask and run on a
 * single-thread executor, so they leave the caller's thread and run in submission order. Count and
 * value calls run sendEvent on the caller's thread, with the count turned into the label. init
 * must run before reportKeyClick, or submit hits a null executor and throws NullPointerException.
 */
package com.prinevia.cleanexpert.common.report;

import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoogleReportProxy {
	private ExecutorService executor = null;
	
	final void sendEvent(String key, String category, String label, long value){
	}
	
	private void submit(String key) {
		executor.execute(new ReportTask(this, key));
	}
	
	public void init() {
		AppLogger.logInfo("GoogleReportProxy", "init");
		executor = Executors.newSingleThreadExecutor();
	}

	public void reportKeyClick(String key) {
		AppLogger.logInfo("GoogleReportProxy", "keyClick " + key);
		submit(key);
	}

	public void reportKeyCount(String key, int count) {
		AppLogger.logInfo("GoogleReportProxy", "keyCount " + key);
		sendEvent(key, null, String.valueOf(count), 0);
	}

	public void reportKeyValue(String key, String value) {
		AppLogger.logInfo("GoogleReportProxy", "keyValue " + key);
		sendEvent(key, null, value, 0);		
	}	
}
