/*
 * ServiceConnection owned by DrReportProxy. On connect it stores the interface, replays every
 * queued key with report=false so a failing replay does not trigger a rebind, then clears the
 * queue. On disconnect it nulls the interface, so later clicks queue again.
 */
package com.prinevia.cleanexpert.common.report;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.Iterator;

class ReportServiceConnection implements ServiceConnection{
	final DrReportProxy owner;	
	ReportServiceConnection(DrReportProxy owner){
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		AppLogger.logInfo("DrReportProxy", "onServiceConnected");
		owner.reportManager = ReportManagerStub.asInterface(service);		
		Iterator iterator = owner.pendingKeys.iterator();	
		while (iterator.hasNext()) {
			owner.sendOrQueue((String) iterator.next(), false);
		}
		owner.pendingKeys.clear();
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.reportManager = null;
	}
}
