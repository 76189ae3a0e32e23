/*
 * Bound service that collects click keys from ReportBinder and sends them in batches. onCreate
 * creates the ReportClient and the shared pendingKeys list, then starts ReportThread, so binders
 * returned by onBind always find the list in place. onDestroy interrupts and joins the thread
 * before nulling the reporter, so the thread is no longer running when swigReporter is cleared.
 * onUnbind returns false, so onRebind is not requested.
 */
package com.prinevia.cleanexpert.common.report;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dr.report.swig.ReportClient;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.ArrayList;

public class ReportService extends Service{
	private ReportThread reportThread = null;	
	ArrayList pendingKeys = null;
	ReportClient swigReporter = null;	
	@Override
    public IBinder onBind (Intent intent) {
		AppLogger.logVerbose("ReportService", "onBind");	
		return new ReportBinder(this);
	}
	
	@Override
    public void onCreate () {
		AppLogger.logVerbose("ReportService", "onCreate");	
		swigReporter = new ReportClient();	
		pendingKeys = new ArrayList();
		reportThread = new ReportThread(this);
		reportThread.start();
	}
	
	@Override
    public void onDestroy () {
		AppLogger.logVerbose("ReportService", "onDestroy");
		reportThread.interrupt();
		try {
			reportThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		reportThread = null;
		swigReporter = null;
	}

	@Override
    public boolean onUnbind (Intent intent) {
		AppLogger.logVerbose("ReportService", "onUnbind");	
		return false;
	}
}
