package com.prinevia.cleanexpert.common.util;

import android.content.Context;

import java.io.File;

/**
 * Tells whether the device is rooted, by looking for an su binary on the PATH.
 */
public class RootUtils {

    /**
     * Stores the answer under "device_root_status", so later reads need no file lookups.
     */
    public static void updateRootStatus(Context context) {
        boolean rooted = false;
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(":")) {
                if (new File(dir, "su").exists()) {
                    rooted = true;
                    break;
                }
            }
        }
        AppLogger.logInfo("RootUtils", "updateRootStatus rooted=" + rooted);
        Preferences.putBoolean(context, "device_root_status", rooted);
    }

    /**
     * Returns the stored answer; when none is stored yet, updateRootStatus runs first.
     */
    public static boolean isRooted(Context context) {
        if (!Preferences.hasKey(context, "device_root_status")) {
            updateRootStatus(context);
        }
        return Preferences.getBoolean(context, "device_root_status");
    }
}
