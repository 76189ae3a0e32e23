/*
 * Report sink whose init and click methods do nothing and whose count and value methods only log
 * the key; the count and value are dropped.
 */
package com.prinevia.cleanexpert.common.report;

import com.prinevia.cleanexpert.common.util.AppLogger;

public class BeaconReportProxy {		
	public void init() {
	}
	
	public void reportKeyClick(String key) {
	}

	public void reportKeyCount(String key, int count) {
		AppLogger.logInfo("BeaconReportProxy", "clkeyCountick " + key);
	}

	public void reportKeyValue(String key, String value) {
		AppLogger.logInfo("BeaconReportProxy", "keyValue " + key);
	}
}
