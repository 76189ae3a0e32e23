/*
 * A process-wide singleton that holds the application Context and answers first-run and install
 * questions from stored preferences and the package's version code. setContext must be called
 * before the other methods, because each of them dereferences the context. isFirstStart and
 * recordNewInstalled share the "firststart" key, so their order matters. On a fresh install,
 * recordNewInstalled must run before isFirstStart writes that key, or the install is recorded as
 * not new. isFirstStartAfterInstalled and isNewInstalled compare stored version codes with the
 * current one read from PackageManager.
 */
package com.prinevia.cleanexpert.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import java.util.List;

/**
 * Holds the application context and provides version and install state helpers.
 */
public class AppInfo {

    private static final String TAG = AppInfo.class.getSimpleName();

    private static AppInfo instance = null;

    /**
     * Creates the single instance lazily, and takes the class lock only while no instance exists
     * yet.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    private Context context = null;
    /**
     * Once isFirstStart sets this to true, it stays true for the life of the instance.
     */
    private Boolean firstStart = false;

    private AppInfo() {
    }

    private int getVersionCode() {
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 when the package lookup fails. Callers then compare their stored codes against
        // 0.
        int ver = 0;
        try {
            ver = packageManager.getPackageInfo(
                            context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppLogger.logDebug(TAG, "versionCode =" + ver);
        return ver;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }

    public String getProcessName() {
        if (context != null) {
            int mypid = Process.myPid();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am
                    .getRunningAppProcesses();
            // Finds the entry whose pid matches this process. Returns an empty string when there
            // is no context or no match.
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == mypid)
                    return info.processName;
            }
        }
        return "";
    }

    /**
     * Reports a first start and clears the stored "firststart" flag.
     */
    public boolean isFirstStart() {
        // A missing key reads as true and is written back as false at once, so only the first run
        // sees it. The cached field keeps returning true for the rest of that run.
        if (Preferences.getBooleanOr(context, "firststart", true)) {
            firstStart = true;
            Preferences.putBoolean(context, "firststart", false);
        }
        return firstStart;
    }

    /**
     * Returns true when the stored version code differs from the current one,
     * and stores the current one.
     */
    public boolean isFirstStartAfterInstalled() {

        boolean firstStart = false;
        // This key uses the MainProc variants, unlike the other keys in this class. A missing
        // value reads as 0, so the first run after install returns true. A version change also
        // returns true once: stored 12 against current 13 returns true and stores 13.
        int lastVersionCode = Preferences.getMainProcInt(context, "lastVersionCode", 0);
        int curVersionCode = getVersionCode();
        if (lastVersionCode != curVersionCode) {
            firstStart = true;
            Preferences.putMainProcInt(context, "lastVersionCode", curVersionCode);
        }
        AppLogger.logDebug(TAG, "isFirstStartAfterInstalled = " + firstStart);
        return firstStart;
    }

    /**
     * Records once whether this is a fresh install.
     */
    public void recordNewInstalled() {

        // Runs only once. After either branch writes "newinstalled", later calls do nothing.
        if (!Preferences.hasKey(context, "newinstalled")) {
            // An existing "firststart" key shows the app has run before, so this is recorded as
            // not a fresh install.
            if (Preferences.hasKey(context, "firststart")) {
                Preferences.putBoolean(context, "newinstalled", false);
                AppLogger.logDebug(TAG, "write new installed false");
            } else {
                Preferences.putBoolean(context, "newinstalled", true);
                // Stores the version present at the fresh install, which isNewInstalled compares
                // against later.
                Preferences.putInt(context,
                        "newinstalledversioncode", getVersionCode());
                AppLogger.logDebug(TAG, "write new installed true");
            }
        }
    }

    /**
     * Returns true for a fresh install whose version has not changed since.
     */
    public boolean isNewInstalled() {

        boolean newinstalled = false;

        // A missing "newinstalled" reads as true. The stored version code then defaults to 0, so
        // the check passes only if getVersionCode also returned 0.
        if (Preferences.getBooleanOr(context, "newinstalled", true))
        {
            if (Preferences.getInt(context,"newinstalledversioncode", 0) == getVersionCode())
                newinstalled = true;
        }

        AppLogger.logDebug(TAG, "return new installed =" + newinstalled);
        return newinstalled;
    }

    public String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        String ver = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // For example, versionName "2.1" with versionCode 35 gives "2.1.35". The result stays
            // null if the lookup fails.
            ver = packInfo.versionName + "." + packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    public String getCacheDirPath() {
        // Uses the external cache when storage is mounted or is not removable, and the internal
        // cache directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
            return context.getExternalCacheDir().getAbsolutePath();
        return context.getCacheDir().getAbsolutePath();
    }
}
