/*
 * Runs a started, unbound service whose only job is to show the guide float window over the
 * accessibility settings screen and remove it when the service ends. start sends an intent
 * carrying VIEW_1_VALUE. onStartCommand reacts only to that value, posting a ServiceStartTask that
 * shows the window 200 ms later. stop, or any other end of the service, reaches onDestroy, which
 * hides the window.
 */
package com.prinevia.cleanexpert.main.guide;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.manager.FloatWindowManager;

public class FloatWindowServiceGuide extends Service {

    public static String TAG = "FloatWindowServiceGuide";
    static public String OPEN_FLOAT_WINDOW_EXTRA = "open_floatwindow";
    static public String VIEW_1_VALUE = "FloatWindowView_1";
    static public String VIEW_2_VALUE = "FloatWindowView_2";
    static public void start(Context context) {
        Intent intent = new Intent(context, FloatWindowServiceGuide.class);
        intent.putExtra(OPEN_FLOAT_WINDOW_EXTRA, VIEW_1_VALUE);
        context.startService(intent);
    }

    static public void stop(Context context) {
        context.stopService(new Intent(context, FloatWindowServiceGuide.class));

    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AppLogger.logInfo(TAG, "onDestroy Enter");
        FloatWindowManager.hideGuideWindow(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logInfo(TAG, "onStartCommand Enter intent=" + intent);
        String extra = null;

        if (intent != null) {
            extra = intent.getStringExtra(OPEN_FLOAT_WINDOW_EXTRA);
        }

        // A restart with a null intent, which START_STICKY allows, finds no extra and posts
        // nothing.
        if (extra != null && extra.equals(VIEW_1_VALUE)) {
            new Handler().postDelayed(new ServiceStartTask(FloatWindowServiceGuide.this), 200);
        }

        return START_STICKY;
    }

}
