package com.prinevia.cleanexpert;

import android.app.Application;

import com.prinevia.cleanexpert.common.report.ReportManager;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.Preferences;

/**
 * Application class of every process: sets the shared context, starts reporting and records
 * whether this run follows a fresh install.
 */
public class SleepApplication extends Application {

    /**
     * The order matters: the report proxies read AppInfo's context, and recordNewInstalled must run
     * before the first isFirstStart() stores "firststart".
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.getInstance().setContext(getApplicationContext());
        // 1 = Dr (binds ReportService), 2 = Google, as in ReportManager's init(3) example.
        ReportManager.getInstance().init(3);
        AppInfo.getInstance().recordNewInstalled();
    }

    /**
     * Install time in seconds since the epoch, as GuidePreferences stores it under "installTime";
     * 0 until it is stored.
     */
    public int getInstallTime() {
        return Preferences.getInt(this, "installTime", 0);
    }
}
