package com.prinevia.cleanexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.BatteryManager;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowProcess;

/** The device's part under Robolectric: running processes and the user's accessibility switch. */
public final class Device {

    private Device() {
    }

    /**
     * Lists the app's own process and, when the accessibility service runs, its process. Both use
     * this JVM's pid, so /proc/pid/stat holds real CPU times.
     */
    public static void setProcesses(Context context, boolean accessibilityRunning) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process(context, "com.prinevia.cleanexpert"));
        if (accessibilityRunning) {
            processes.add(process(context, "com.prinevia.cleanexpert.Accessibility"));
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private static ActivityManager.RunningAppProcessInfo process(Context context, String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                name, (int) ProcessHandle.current().pid(), new String[] {context.getPackageName()});
        info.uid = context.getApplicationInfo().uid;
        return info;
    }

    /** Installs user apps (uids from 10100), each labelled with the last part of its package name. */
    public static void installApps(Context context, String... packageNames) {
        int uid = 10100;
        for (String name : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.uid = uid++;
            info.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /** The user turns the service on in the accessibility settings and it starts. */
    public static void enableAccessibilityService(Context context) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.prinevia.cleanexpert/com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService");
        setProcesses(context, true);
    }

    /**
     * Gives the device a connectivity service that still has the mobile-data switch
     * (getMobileDataEnabled/setMobileDataEnabled, as before Android 5.0), set as given. Without
     * it the switch reads off and cannot be set, as on current Android.
     */
    public static MobileDataSwitch setMobileDataSwitch(Context context, boolean on) throws Exception {
        MobileDataSwitch service = new MobileDataSwitch();
        service.enabled = on;
        Field field = ConnectivityManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        field.set(context.getSystemService(Context.CONNECTIVITY_SERVICE), service);
        return service;
    }

    /** The connectivity service's mobile-data switch; keeps every change it is asked for. */
    public static final class MobileDataSwitch extends IConnectivityManager.Default {
        public boolean enabled;
        public final List<Boolean> requests = new ArrayList<>();

        public boolean getMobileDataEnabled() {
            return enabled;
        }

        public void setMobileDataEnabled(boolean on) {
            requests.add(on);
            enabled = on;
        }
    }

    /** Installs a mail app whose compose screen answers mailto: links. */
    public static void installMailApp(Context context, String packageName) throws Exception {
        ComponentName compose = new ComponentName(packageName, packageName + ".Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(compose, mailto);
    }

    /**
     * The app's code runs in its process of this name. All processes share this JVM's pid, and the
     * app takes the first process listed with its pid as its own, so this one is listed first.
     */
    public static void runInProcess(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(manager.getRunningAppProcesses());
        ActivityManager.RunningAppProcessInfo own = process(context, processName);
        processes.add(0, own);
        shadowOf(manager).setProcesses(processes);
        ShadowProcess.setPid(own.pid);
    }

    /** Gives an installed app its launcher icon: a plain bitmap of one colour, as apps ship them. */
    public static void setAppIcon(Context context, String packageName, int color) {
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(packageName,
                new BitmapDrawable(context.getResources(), icon));
    }

    /** The battery's charge, which the system keeps as the sticky ACTION_BATTERY_CHANGED broadcast. */
    public static void setBattery(Context context, int percent) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
