/*
 * Checks that AppLogger.packLogs zips the log file captured by its logging thread together with
 * the crash file in external storage. The zip's name is built from a version prefix and
 * GuidHelper's GUID. The log entry is named after the GUID, and the crash file keeps its own name.
 */
package com.prinevia.cleanexpert.common.util;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @Test
    public void packLogsZipsTheCapturedLogAndTheCrashFile() throws Exception {
        // External storage must read as mounted, or the crash file's directory cannot be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crash = new File(Environment.getExternalStorageDirectory(), "tencent/com.prinevia.cleanexpert/eupLog.txt");
        crash.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(crash)) {
            out.write("crash".getBytes());
        }
        AppLogger logger = AppLogger.getInstance();
        // As MainActivity does from onDestroy and onCreate: one capture thread per activity.
        logger.stopLogThread();
        // Stopping before starting leaves exactly one capture thread, however many earlier tests
        // started one.
        logger.startLogThread();
        File log = new File(logger.getLogFilePath());
        // The capture thread creates the log file on its own schedule, so the test waits up to
        // about 5 s for it to appear.
        for (int i = 0; i < 100 && !log.exists(); i++) {
            Thread.sleep(50);
        }

        File zip = logger.packLogs();
        String guid = GuidHelper.getGuid();
        assertEquals("v1.0.1_" + guid + ".zip", zip.getName());
        Set<String> names = new HashSet<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                names.add(entry.getName());
            }
        }
        // Entry names are bare file names with no directories, and comparing them as sets ignores
        // their order in the zip.
        assertEquals(new HashSet<>(Arrays.asList(guid + ".log", "eupLog.txt")), names);
    }
}
