/*
 * Static helpers that switch the pocket-shut feature on and off and wrap the device-policy calls
 * it relies on. Enabling or disabling starts or stops PocketShutService, stores the on/off flag in
 * preferences and reports a key. isPocketShutOpen therefore reflects the last stored choice, not
 * whether the service is running. The admin check, admin removal and lockNow all address the
 * DeviceAdmin receiver component, and locking requires that admin to be active.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.Preferences;

public class PocketShutController {

    /**
     * Preference key for the on/off flag; renaming it makes previously stored state unreadable.
     */
    private static final String PREF_KEY_POCKETSHUT_STATE = "pocketShut_is_Open";

    public static void disablePocketShut(Context context) {
        // The service is stopped before the flag is written, and the application context is used
        // for both steps.
        PocketShutService.stop(context.getApplicationContext());
        Preferences.putBoolean(context.getApplicationContext(), PREF_KEY_POCKETSHUT_STATE, false);
        ReportUtil.reportKey("pocketShutRemove");
    }

    public static void enablePocketShut(Context context) {
        PocketShutService.start(context.getApplicationContext());
        Preferences.putBoolean(context.getApplicationContext(), PREF_KEY_POCKETSHUT_STATE, true);
        ReportUtil.reportKey("pocketShutAwake");
    }

    public static boolean isAdminActive(Context context) {
        DevicePolicyManager devicepolicy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return devicepolicy.isAdminActive(new ComponentName(context, DeviceAdmin.class));
    }

    public static void removeAdmin(Context context) {
        DevicePolicyManager devicepolicy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        devicepolicy.removeActiveAdmin(new ComponentName(context, DeviceAdmin.class));
    }

    public static boolean isPocketShutOpen(Context ctx) {
        return Preferences.getBoolean(ctx.getApplicationContext(), PREF_KEY_POCKETSHUT_STATE);
    }

    static public ComponentName getAdminComponent(Context context) {
        return new ComponentName(context, DeviceAdmin.class);
    }

    /**
     * Immediately lock the device.
     *
     * @param context
     */
    static public void lockNow(Context context) {
        // lockNow throws SecurityException unless DeviceAdmin is an active admin, so callers such
        // as PocketShutService.lockScreen check isAdminActive first.
        DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDevicePolicyManager.lockNow();
    }

}
