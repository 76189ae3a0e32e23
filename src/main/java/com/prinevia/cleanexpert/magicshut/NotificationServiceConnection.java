/*
 * ServiceConnection used by NotificationListenerManager.bindListenerService. On connect it stores
 * the received binder on the manager, local or remote by process name; on disconnect it clears
 * both binder fields.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;

public class NotificationServiceConnection implements ServiceConnection {
    final NotificationListenerManager manager;

    public NotificationServiceConnection(NotificationListenerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AppLogger.logInfo(manager.tag, "onServiceConnected");
        final String processName = AppInfo.getInstance().getProcessName();
        if ("com.prinevia.cleanexpert.Addons".equalsIgnoreCase(processName)) {
            // The cast relies on the service returning its LocalNLServiceBinder for the local bind
            // action; setting the manager as callback routes service events into it.
            manager.localBinder = (LocalNLServiceBinder) service;
            manager.localBinder.setCallback(manager);
        } else {
            // Outside the Addons process the binder is used through transactions, so asInterface
            // wraps it.
            manager.serviceBinder = com.prinevia.cleanexpert.magicshut.NLServiceBinderStub.asInterface(service);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLogger.logInfo(manager.tag, "onServiceDisconnected");
        // Clearing both fields makes later cancels and filter refreshes no-ops until the next
        // connect.
        manager.localBinder = null;
        manager.serviceBinder = null;
    }
};
