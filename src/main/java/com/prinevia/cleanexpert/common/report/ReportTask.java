/*
 * Runnable that the Google proxy's executor runs to pass one click key to sendEvent, with no
 * category or label and value 0.
 */
package com.prinevia.cleanexpert.common.report;

class ReportTask implements Runnable {
	final GoogleReportProxy owner;
	final String key;
	
	ReportTask(GoogleReportProxy owner, String key) {
		this.owner = owner;
		this.key = key;
	}	
	
	@Override
	public void run() {
		owner.sendEvent(key, null, null, 0);
	}
}
