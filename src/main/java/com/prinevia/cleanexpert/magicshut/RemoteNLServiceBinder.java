/*
 * Service-side implementation of the transaction interface for callers in other processes. Each
 * method decoded by NLServiceBinderStub runs here against the owning NLService: it reloads the
 * white list, cancels notifications, or edits the service's package list.
 */
package com.prinevia.cleanexpert.magicshut;

import android.os.Build;

import com.prinevia.cleanexpert.common.util.AppLogger;

public class RemoteNLServiceBinder extends NLServiceBinderStub {
    final NLService service;

    public RemoteNLServiceBinder(NLService notificationListenerService) {
        service = notificationListenerService;
    }
    
    @Override
    public void refresh() {
        AppLogger.logInfo(service.logTag, "NLServiceRemoteBinder::onFilterChanged");
        // Reloads the white-list manager's state, with the service as context.
        NotificationWhiteListManager.getInstance().reload(service);
    }

    @Override
    public void notifyRemoved(String pkgName, int id, String tag, String key) {
        AppLogger.logInfo(service.logTag, "NLServiceRemoteBinder::cancelNotification");
        // Cancels by key from Lollipop on; before that, package, tag and id identify the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            service.cancelNotification(key);
        } else {
            service.cancelNotification(pkgName, tag, id);
        }
    }

    @Override
    public void cancelNotifications(String[] keys) {
        AppLogger.logInfo(service.logTag, "NLServiceRemoteBinder::cancelNotifications");
        // Bulk cancel needs API 20; on older releases the call is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            service.cancelNotifications(keys);
        }
    }

    @Override
    public void addPackages(String[] pkgs) {
        if (service.notifications != null) {
            for (String s : pkgs) {
                // The contains check keeps the package list free of duplicates; a null list makes
                // both add and remove no-ops.
                if (!service.notifications.contains(s)) {
                    service.notifications.add(s);
                }
            }
        }
    }

    @Override
    public void removePackages(String[] pkgs) {
        if (service.notifications != null) {
            for (String s : pkgs) {
                // Removes one occurrence per name; names that are not present are ignored.
                service.notifications.remove(s);
            }
        }
    }


}
