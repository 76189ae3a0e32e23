/*
 * Service-side binder returned by ReportService.onBind. Clicks are logged and appended to the
 * service's pendingKeys under the ReportThread.class lock, the same lock ReportThread holds while
 * draining that list; value and count calls are only logged.
 */
package com.prinevia.cleanexpert.common.report;

import com.prinevia.cleanexpert.common.util.AppLogger;

public class ReportBinder extends ReportManagerStub{
	final ReportService service;
	public ReportBinder(ReportService service){
		this.service = service;
	}
	
	@Override
	public void reportKeyClick(String key) {
		AppLogger.logInfo("ReportService", "keyClick " + key);
		synchronized(ReportThread.class){			
			service.pendingKeys.add(key);
		}
	}
	
	@Override
	public void reportKeyValue(String key, String value) {
		AppLogger.logInfo("ReportService", "keyValue " + key);
	}

	@Override
	public void reportKeyCount(String key, int count) {
		AppLogger.logInfo("ReportService", "keyCount " + key);
	}	
}
