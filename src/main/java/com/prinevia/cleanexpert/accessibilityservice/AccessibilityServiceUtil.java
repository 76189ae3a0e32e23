package com.prinevia.cleanexpert.accessibilityservice;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * State checks of SleepAccessibilityService for screens other than MainActivity; the same checks
 * as MainActivity's, without reporting the state.
 */
public class AccessibilityServiceUtil {

    /**
     * True when the separate Accessibility process runs, compared case-insensitively by name.
     */
    public static boolean isAccessibilityProcessRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equalsIgnoreCase("com.prinevia.cleanexpert.Accessibility")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when accessibility is on and ENABLED_ACCESSIBILITY_SERVICES, colon-separated
     * "package/class" entries, lists this app's service.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        final String service = "com.prinevia.cleanexpert/com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService";
        boolean accessibilityFound = false;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting counts as accessibility being off.
            accessibilityEnabled = 0;
        }
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                stringColonSplitter.setString(settingValue);
                while (stringColonSplitter.hasNext()) {
                    String accessibilityService = stringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        accessibilityFound = true;
                        break;
                    }
                }
            }
        }

        return accessibilityFound;
    }
}
