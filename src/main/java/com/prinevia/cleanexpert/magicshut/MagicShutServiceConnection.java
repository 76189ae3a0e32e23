/*
 * Keeps the service's dataMonitor field in step with the bind state: set from the binder on
 * connect and cleared on disconnect. CreateSmallWindowRunnable checks that field for null before
 * using it.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prinevia.cleanexpert.common.logic.DataMonitorBinder;
import com.prinevia.cleanexpert.common.util.AppLogger;

class MagicShutServiceConnection implements ServiceConnection {
    final MagicShutService service;

    MagicShutServiceConnection(MagicShutService magicShutService) {
        this.service = magicShutService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        AppLogger.logVerbose("MagicShutService", "onServiceConnected");
        // The cast requires the bound service to hand back a DataMonitorBinder.
        this.service.dataMonitor = ((DataMonitorBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLogger.logVerbose("MagicShutService", "onServiceDisconnected");
        this.service.dataMonitor = null;
    }
}
