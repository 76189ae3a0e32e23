/*
 * Process-wide singleton that fans each report out to up to three proxies, chosen by the bitmask
 * given to init. Unselected proxies stay null and are skipped on every call, so reports made
 * before init go nowhere. A second init with the same bits builds and initializes fresh proxies
 * that replace the old references.
 */
package com.prinevia.cleanexpert.common.report;

import com.dr.report.swig.PackageReportData;
import com.prinevia.cleanexpert.common.util.AppLogger;

public class ReportManager {
    private static ReportManager instance = null;
    private ReportManager() {
    }
    
	/**
	 * Double-checked: the second null test inside the class lock stops two racing threads from
	 * each creating an instance.
	 */
	public static ReportManager getInstance() { 
		if (instance == null) { 
			synchronized (ReportManager.class) { 
				if (instance == null) { 
					instance = new ReportManager(); 
				} 
			} 
		} 
		return instance; 
	}
		
	private BeaconReportProxy beaconProxy = null;
	private GoogleReportProxy googleProxy = null;
	private DrReportProxy drProxy = null;
	
	// proxies is a bit mask: 1 = Dr, 2 = Google, 4 = Beacon
	public void init(int proxies) {
		AppLogger.logInfo("ReportManager", "init");		
		if ((proxies & 1) != 0) {
			drProxy = new DrReportProxy();
			drProxy.init();
		}
		
		if ((proxies & 2) != 0) {
			googleProxy = new GoogleReportProxy();
			googleProxy.init();
		}
		
		if ((proxies & 4) != 0) {
			beaconProxy = new BeaconReportProxy();
			beaconProxy.init();
		}
	}
	
	/**
	 * Dr gets the full package data, Google gets only the package name under the fixed key
	 * SleepTimeoutPkg, and Beacon gets nothing.
	 */
	public void report(PackageReportData packageData) {
		if (drProxy != null) {
			drProxy.report(packageData);
		}		
		
		if (googleProxy != null) {
			googleProxy.reportKeyValue("SleepTimeoutPkg", packageData.getPkgname());
		}		
	}
	
	public void reportKeyClick(String key) {
		if (drProxy != null) {
			drProxy.reportKeyClick(key);
		}
		
		if (beaconProxy != null) {
			beaconProxy.reportKeyClick(key);
		}
		
		if (googleProxy != null) {
			googleProxy.reportKeyClick(key);
		}
	}

	public void reportKeyCount(String key, int count) {
		if (drProxy != null) {
			drProxy.reportKeyCount(key, count);
		}
		
		if (beaconProxy != null) {
			beaconProxy.reportKeyCount(key, count);
		}
		
		if (googleProxy != null) {
			googleProxy.reportKeyCount(key, count);
		}
	}
	
	public void reportKeyValue(String key, String value) {
		if (drProxy != null) {
			drProxy.reportKeyValue(key, value);
		}	
		
		if (beaconProxy != null) {
			beaconProxy.reportKeyValue(key, value);
		}
		
		if (googleProxy != null) {
			googleProxy.reportKeyValue(key, value);
		}
	}	
}
