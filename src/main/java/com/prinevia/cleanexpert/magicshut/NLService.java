/*
 * Receives system notification posts and removals as a NotificationListenerService. It forwards
 * each event's package, id, tag and key to the NotificationCallback held in listener; posts also
 * carry the title, text and content intent. onBind chooses a binder by the intent action: a local
 * or a remote binder wrapping this service, or the framework's own listener binder for any other
 * intent. The framework binder is the one through which the system delivers notifications. While
 * listener is null, both callbacks only log.
 */
package com.prinevia.cleanexpert.magicshut;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.ArrayList;

/**
 * NewApi lint is suppressed for the whole class; the getKey calls are still guarded by runtime SDK
 * checks.
 */
@SuppressLint("NewApi")
public class NLService extends NotificationListenerService{

    String logTag = this.getClass().getSimpleName();

    NotificationCallback listener;
    ArrayList notifications;

    @Override
    public void onListenerConnected() {
        AppLogger.logInfo(logTag, "onListenerConnected");
        super.onListenerConnected();
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.logInfo(logTag, "onBind Enter:intent=" + intent);
        // Creates the list on first bind, so it exists before either custom binder is handed out.
        if (notifications == null) {
            notifications = new ArrayList();
        }
        if (intent!=null) {
            // Actions are compared as exact strings; a null intent, or one matching neither
            // action, falls through to the framework binder below.
            if (intent.getAction().equals("com.prinevia.cleanexpert.Addons.action.BIND_LOCAL_ACTION")) {
                AppLogger.logInfo(logTag, "onBind Leave:return local");
                return new LocalNLServiceBinder(this);
            } else if (intent.getAction().equals("com.prinevia.cleanexpert.Addons.action.BIND_REMOTE_ACTION")) {
                AppLogger.logInfo(logTag, "onBind Leave:return remote");
                return new RemoteNLServiceBinder(this);
            }
        }
        AppLogger.logInfo(logTag, "onBind Leave:return listen");
        // Returning the superclass binder keeps this service working as the system notification
        // listener.
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        AppLogger.logInfo(logTag, "onNotificationPosted Enter tid="+Thread.currentThread().getId());
        String packageName = sbn.getPackageName();
        // getString returns null when the posting app set no title or text, so the callback may
        // receive null for either.
        String tittle = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
        String msg = sbn.getNotification().extras.getString(Notification.EXTRA_TEXT);
        PendingIntent intent;
        // contentIntent is forwarded as is and is null when the notification has no tap action.
        intent = sbn.getNotification().contentIntent;
        int id = sbn.getId();
        String tag = sbn.getTag();
        String key = null;
        // getKey exists only from API 20 (KITKAT_WATCH); on older releases key stays null, and
        // callers must match on package, id and tag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            key = sbn.getKey();
        }

        // Forwarding happens on the framework's delivery thread, whose id is logged above, and
        // before the detailed log line.
        if (listener != null) {
            listener.onNotificationPosted(packageName, id, tag, key, tittle, msg, intent);
        }

        AppLogger.logInfo(logTag, "onNotificationPosted " +
                "\n StatusBarNotification :" + sbn.toString() +
                "\n Notification :" + sbn.getNotification().toString() +
                "\n Pkg :"+ packageName + "\n ID :"+ id + "\n TAG :"+ tag +"\n Key:" + key +
                "\n tickerText:" + sbn.getNotification().tickerText +
                "\n tittle:" + tittle +
                "\n text:"+ msg +"\n\n");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        AppLogger.logInfo(logTag, "onNotificationRemoved Enter tid="+Thread.currentThread().getId());
        String pkIdentifier = sbn.getPackageName();
        int id = sbn.getId();
        String tag = sbn.getTag();
        String key = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            key = sbn.getKey();
        }

        // Removal forwards only the identifying fields, without title, text or intent.
        if (listener != null) {
            listener.onNotificationRemoved(pkIdentifier, id, tag, key);
        }
        AppLogger.logInfo(logTag, "onNotificationRemoved " +
                "\n StatusBarNotification :" + sbn.toString() +
                "\n Notification :"+sbn.getNotification().toString() +
                "\n Pkg :"+ pkIdentifier + "\n ID :"+ id + "\n TAG :"+ tag + "\n Key:" + key  + "\n\n");
    }

    @Override
    public void onRebind(Intent intent) {
        AppLogger.logInfo(logTag, "onRebind intent="+intent);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.logInfo(logTag, "onUnbind");
        // The superclass result decides whether the system later calls onRebind for a new bind.
        return super.onUnbind(intent);
    }
}
