/*
 * In-process binder handed out by NLService. It lets the manager install itself as the service's
 * notification callback and cancel notifications through the service.
 */
package com.prinevia.cleanexpert.magicshut;

import android.os.Binder;
import android.os.Build;

import com.prinevia.cleanexpert.common.util.AppLogger;

public class LocalNLServiceBinder extends Binder {
    final NLService service;

    public LocalNLServiceBinder(NLService notificationListenerService) {
        service = notificationListenerService;
    }

    public void setCallback(NotificationCallback notificationCallback) {
        // Writes the service's listener field directly, so the last caller wins.
        service.listener = notificationCallback;
    }

    public void cancelNotification(String pkgName, int id, String tag, String key) {
        AppLogger.logInfo(service.logTag, "NLServiceLocalBinder::cancelNotification");
        // From Lollipop on, cancelling needs only the key; older releases identify the
        // notification by package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            service.cancelNotification(key);
        } else {
            service.cancelNotification(pkgName, tag, id);
        }
    }

}
