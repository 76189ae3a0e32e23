/*
 * Worker for ReportService: it waits up to an hour, then sends every queued key through
 * swigReporter and clears the list while holding the ReportThread.class lock that ReportBinder
 * also uses. An interrupt during the wait ends the loop, which is how onDestroy stops it. An
 * interrupt during a drain leaves the flag set, so the next wait throws at once and the thread
 * exits after that batch.
 */
package com.prinevia.cleanexpert.common.report;

import android.text.format.DateUtils;

import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.Iterator;

class ReportThread extends Thread{
	final ReportService service;	
	ReportThread(ReportService service){
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				AppLogger.logVerbose("ReportService", "ReportThread.Run Wait");
				try {
					this.wait(DateUtils.HOUR_IN_MILLIS);
				} catch (InterruptedException e) {
					AppLogger.logVerbose("ReportService", "ReportThread.Run Exit");
					break;
				}
			}
			
			synchronized (ReportThread.class) {
				Iterator iterator = service.pendingKeys.iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					AppLogger.logVerbose("ReportService", "ReportThread.Run " + key);
					service.swigReporter.reportEvent(key);
				}
				service.pendingKeys.clear();
			}
		}
	}
}
