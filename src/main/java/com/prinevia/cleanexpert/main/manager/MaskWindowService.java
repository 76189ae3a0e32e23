/*
 * Started service that carries out the start and stop requests SleepManager sends for a sleep run.
 * It keeps a float window and a foreground notification up while the run is active. A Start intent
 * runs startSleepImp and, if apps were found, creates the window and goes foreground. A Stop
 * intent runs stopSleepImp and ends the service, whose onDestroy removes the notification and the
 * window.
 */
package com.prinevia.cleanexpert.main.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.MainActivity;

public class MaskWindowService extends Service {

    public MaskWindowService() {

    }

    @Override
    public void onCreate() {
        AppLogger.logInfo("MaskWindowService", "onCreate Enter");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        AppLogger.logInfo("MaskWindowService", "onStartCommand Enter");
        String type = null;
        int shutStartType = 0;
        ExitReason shutStopType = ExitReason.HOME_KEY_EXIT;
        // intent is used without a null check; with START_NOT_STICKY the system does not restart
        // the service without one.
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            type = bundle.getString("Type");
            shutStartType = bundle.getInt("ShutStartType");
            // A bundle without ShutStopType yields null here, which stopSleepImp treats like any
            // non-back exit.
            shutStopType = (ExitReason) bundle.getSerializable("ShutStopType");
        }

        if (type != null) {
            if ("Start".equals(type)) {
                // No candidate apps means no run, so the service stops itself at once without a
                // window or notification.
                if (false == SleepManager.getInstance().startSleepImp(shutStartType)) {
                    stopSelf(startid);
                } else {
                    FloatWindowManager.createFloatWindow(getApplicationContext(), getApplication());
                    showForegroundNotification();
                }
            } else if ("Stop".equals(type)) {
                SleepManager.getInstance().stopSleepImp(shutStopType);
                stopSelf(startid);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        AppLogger.logInfo("MaskWindowService", "onStart Enter");
    }

    @Override
    public void onDestroy() {
        AppLogger.logInfo("MaskWindowService", "onDestroy Enter");
        hideForegroundNotification();
        FloatWindowManager.destroyFloatWindow(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showForegroundNotification() {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.one_px)
                .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
                .setContentIntent(contentIntent)
                .setOngoing(true).build();
        // Notification id 1 is the only one this service posts; hideForegroundNotification removes
        // it again through stopForeground(true) in onDestroy.
        startForeground(1, notification);
    }

    private void hideForegroundNotification() {
        stopForeground(true);
    }
}
