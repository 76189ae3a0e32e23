package com.prinevia.cleanexpert.accessibilityservice;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * The app's accessibility service. It hands its events to SleepAccessibility, HomeAccessibility,
 * UnlockTestAccessibility and AppUninstallGuard; the other services switch their listening on and
 * off through startService with one boolean extra.
 */
public class SleepAccessibilityService extends AccessibilityService {

    /**
     * Filled on the first call of getSettingsClasses.
     */
    private Collection<String> settingsClasses;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AppLogger.logInfo("SleepAccessibilityService", "onServiceConnected");
        SleepAccessibility.getInstance().setService(this);
        HomeAccessibility.getInstance().setService(this);
        UnlockTestAccessibility.getInstance().setService(this);
        AppUninstallGuard.getInstance().setService(this);
    }

    /**
     * Only the extras the intent carries change a state. Commands come from startService alone, so
     * a killed service is not restarted with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.hasExtra("Sleep_Listen")) {
            SleepAccessibility.getInstance().setListen(intent.getBooleanExtra("Sleep_Listen", false), this);
        }
        if (intent.hasExtra("data_monitor_listen")) {
            HomeAccessibility.getInstance().setExitEnabled(intent.getBooleanExtra("data_monitor_listen", false));
        }
        if (intent.hasExtra("flow_win_listen")) {
            HomeAccessibility.getInstance().setEnterEnabled(intent.getBooleanExtra("flow_win_listen", false));
        }
        if (intent.hasExtra("unlock_listen")) {
            UnlockTestAccessibility.getInstance().setEnabled(intent.getBooleanExtra("unlock_listen", false));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        SleepAccessibility.getInstance().onAccessibilityEvent(event);
        if (HomeAccessibility.getInstance().isAnyEnabled()) {
            HomeAccessibility.getInstance().onAccessibilityEvent(event);
        }
        // UnlockTestAccessibility does not check its own flag.
        if (UnlockTestAccessibility.getInstance().isEnabled()) {
            UnlockTestAccessibility.getInstance().onAccessibilityEvent(event);
        }
        AppUninstallGuard.getInstance().onAccessibilityEvent(event);
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Class names of the activities that open an app's details page (cf.
     * SleepManager.querySettingsPackage). For an activity-alias the target activity is added too,
     * since the window that shows carries the target's name.
     */
    public Collection<String> getSettingsClasses() {
        if (settingsClasses == null) {
            Collection<String> classes = new HashSet<String>();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                classes.add(activityInfo.name);
                if (activityInfo.targetActivity != null) {
                    classes.add(activityInfo.targetActivity);
                }
            }
            AppLogger.logInfo("SleepAccessibilityService", "getSettingsClasses " + classes);
            settingsClasses = classes;
        }
        return settingsClasses;
    }
}
