/*
 * Starts and stops Android method tracing into a file in the app's cache directory, named by the
 * current time in milliseconds. Both calls return at once while the enabled flag is false.
 */
package com.prinevia.cleanexpert.common.util;

import android.os.Debug;

import java.io.File;

/**
 * Method tracing into the cache directory, switched off by default.
 */
public class TraceHelper {

    /**
     * Switch checked by both methods, so stopTrace never stops a trace that this class did not
     * start.
     */
    private static boolean enabled = false;

    public static void startTrace() {

        if (!enabled) {
            return;
        }

        // The file name is the cache path plus a millisecond count, so each run writes a new file.
        // This reads AppInfo's context through getCacheDirPath.
        String fileName = AppInfo.getInstance().getCacheDirPath() + File.separator +
                System.currentTimeMillis();
        Debug.startMethodTracing(fileName);
    }

    public static void stopTrace() {

        if (!enabled) {
            return;
        }

        Debug.stopMethodTracing();
    }
}
