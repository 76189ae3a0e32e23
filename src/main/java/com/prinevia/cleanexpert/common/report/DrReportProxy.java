/*
 * Sends reports to the ReportClient library directly, and also passes click keys to ReportService
 * through an IReportManager binding. Call init first: it initializes ReportClient with the app
 * context, sets the GUID, creates the reporter and starts binding the service. Until
 * ReportServiceConnection delivers the interface, click keys wait in pendingKeys, and that
 * connection replays them. Value, count and package reports go only to the direct reporter, so any
 * of these calls made before init is silently skipped.
 */
package com.prinevia.cleanexpert.common.report;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.dr.report.swig.PackageReportData;
import com.dr.report.swig.ReportClient;
import com.dr.report.swig.ReportCommonData;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.GuidHelper;

import java.util.ArrayList;

public class DrReportProxy {
	/**
	 * Set and cleared by ReportServiceConnection; null means no live binding, so clicks are
	 * queued.
	 */
	IReportManager reportManager = null;
	private ReportClient drReporter = null;	
	/**
	 * Raw list of click keys waiting for the binding; package-private so the connection can drain
	 * it.
	 */
	ArrayList pendingKeys = new ArrayList();
			
    /**
     * Sends through the binding if present, otherwise queues; on RemoteException the key is only
     * logged, not queued, and report decides whether a rebind is attempted (the connection's
     * replay passes false).
     */
    void sendOrQueue(String key, boolean report) {
		if (reportManager != null) {
			try {
				reportManager.reportKeyClick(key);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (report) {
					bindReportService();					
				}
			}
		}
		else {
			pendingKeys.add(key);
		}
	}
	
	/**
	 * Binds only when a context exists and no interface is held, so it is a no-op while
	 * reportManager is set.
	 */
	private void bindReportService() {
		Context context = AppInfo.getInstance().getContext();
		if (context != null && reportManager == null) {
			Intent intent = new Intent();
			intent.setClass(context, ReportService.class);
			intent.setAction("com.prinevia.cleanexpert.Addons.action.REPORT");
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);	
		}
	}
	
	private ServiceConnection connection = new ReportServiceConnection(this);	
    public void init() {
		AppLogger.logInfo("DrReportProxy", "init");
		ReportClient.initialize(AppInfo.getInstance().getContext());
		ReportCommonData.setGuid(GuidHelper.getGuid());
		drReporter = new ReportClient();
		bindReportService();
	}
    
    public void report(PackageReportData data) {    	
    	if (drReporter != null) {    		
    		drReporter.report(data);
    	}
    }
	
	public void reportKeyClick(String key) {
		if (drReporter != null) {
			drReporter.reportEvent(key);
		}
		// Each click goes both to the direct reporter and to the bound service.
		sendOrQueue(key, true);
	}

	public void reportKeyValue(String key, String value) {
		if (drReporter != null) {
			drReporter.reportKeyValue(key, value);
		}
	}

	public void reportKeyCount(String key, int count) {
		if (drReporter != null) {
			drReporter.reportEvent(key, count);
		}
	}
}
