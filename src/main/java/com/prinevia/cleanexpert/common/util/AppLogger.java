/*
 * Sends the app's log messages to Android logcat under a shared tag prefix. It can also copy those
 * lines into a cache file and zip that file together with a crash file. startLogThread gives this
 * single instance to a LogcatRunnable, which shares logFile, the logging flag and lock with it;
 * stopLogThread clears the flag and interrupts that thread. packLogs holds the same lock the
 * capture loop takes for each write, so zipping and writing never overlap. The log and zip file
 * names both need AppInfo to already hold a context.
 */
package com.prinevia.cleanexpert.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppLogger {
    private static AppLogger instance = null;
    /**
     * Non-null from startLogThread until stopLogThread, so a second start does not launch another
     * reader.
     */
    private Thread logThread = null;
    /**
     * Assigned and reset to null by the capture thread in LogcatRunnable.
     */
    File logFile = null;
    /**
     * Loop condition read by the capture thread; cleared by stopLogThread to end it.
     */
    boolean logging = false;
    /**
     * Serialises capture writes to the log file against packLogs zipping it.
     */
    Object lock = new Object();

    private AppLogger() {

    }


    /**
     * Double-checked creation: the outer check avoids locking once the instance exists, and the
     * inner check under the class lock stops two racing first callers from making two instances.
     */
    public static AppLogger getInstance() {
        if (instance == null) {
            synchronized (AppLogger.class) {
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }

        return instance;
    }

    /**
     * Copies each input into zipfile as one entry named by its base name, through a 1 KB buffer.
     * Null or missing inputs are skipped, so a null crash file gives a zip holding only the log.
     * If the zip cannot be opened, nothing is written. An I/O error in one entry is printed and
     * the loop moves on to the next file.
     */
    private void zipFiles(File zipfile, File... files) {
        ZipOutputStream zipOut;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(zipfile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        FileInputStream in;
        byte[] buf = new byte[1024];
        int bytesRead;
        int length = files.length;

        for (int i = 0; i < length; i++) {
            if (files[i] == null || !files[i].exists())
                continue;
            try {
                in = new FileInputStream(files[i]);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            ZipEntry entry = new ZipEntry(files[i].getName());
            try {
                zipOut.putNextEntry(entry);
                while ((bytesRead = in.read(buf)) != -1) {
                    zipOut.write(buf, 0, bytesRead);
                }

                zipOut.closeEntry();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The input stream is closed per file in finally, so a failed copy does not leave
                // it open.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Closing finishes the zip by writing its central directory; without it the archive would
        // not be readable.
        try {
            zipOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * All five helpers add the same tag prefix, which is what the capture thread's grep filters
     * on.
     */
    public static void logVerbose(String mod, String msg) {
        Log.v("SleepIt_" + mod, msg);
    }

    public static void logException(String mod, String msg, Throwable tr) {
        Log.e("SleepIt_" + mod, msg, tr);
    }

    public static void logInfo(String mod, String msg) {
        Log.i("SleepIt_" + mod, msg);
    }

    public static void logError(String mod, String msg) {
        Log.e("SleepIt_" + mod, msg);
    }

    public static void logDebug(String mod, String msg) {
        Log.d("SleepIt_" + mod, msg);
    }

    private File getLogFile() {
        return new File(getLogFilePath());
    }

    /**
     * Returns null when external storage is not mounted or the file is absent; zipFiles then skips
     * it.
     */
    private File getCrashFile() {
        File sdCard = null;
        String sdState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
            AppLogger.logInfo("SleepLog", "getCrashFile not MEDIA_MOUNTED");
            return null;
        } else {
            sdCard = Environment.getExternalStorageDirectory();
            String sdPath = sdCard.getAbsolutePath() + File.separator + "tencent" + File.separator + "com.prinevia.cleanexpert";
            File crashFile = new File(sdPath + File.separator + "eupLog.txt");
            if (crashFile.exists())
                return crashFile;
            else {
                AppLogger.logInfo("SleepLog", "getCrashFile " + crashFile.getName() + " not crashFile exists");
                return null;
            }
        }
    }

    /**
     * Package-visible for LogcatRunnable. Returns null until AppInfo has a context; otherwise the
     * path is the cache directory plus the GuidHelper GUID and ".log".
     */
    final String getLogFilePath() {
        if (AppInfo.getInstance().getContext() == null) {
            return null;
        }

        return AppInfo.getInstance().getCacheDirPath() + File.separator + GuidHelper.getGuid() + ".log";
    }

    /**
     * Same base as the log path with the version name added, e.g. version "1.2" gives
     * "v1.2_<guid>.zip".
     */
    private String getZipFilePath() {
        if (AppInfo.getInstance().getContext() == null) {
            return null;
        }

        return AppInfo.getInstance().getCacheDirPath() + File.separator + "v" + AppInfo.getInstance().getVersionName() + "_" + GuidHelper.getGuid() + ".zip";
    }


    /**
     * logging is set before the thread starts so the loop's first check passes; the thread gets
     * the lowest priority.
     */
    public void startLogThread() {
        if (logThread == null) {
            logging = true;
            logThread = new Thread(new LogcatRunnable(this));
            logThread.setPriority(Thread.MIN_PRIORITY);
            logThread.start();
        }
    }

    /**
     * Clearing the flag and interrupting both end the capture loop at its next condition check;
     * nulling logThread lets startLogThread start a fresh reader.
     */
    public void stopLogThread() {
        logging = false;
        if (logThread != null) {
            logThread.interrupt();
        }
        logThread = null;

        logVerbose("SleepLog", "stopLogThread");
    }


    /**
     * Zips under lock so no capture write runs while the log is being read; returns the zip file
     * object even when zipping failed quietly.
     */
    public File packLogs() {
        File zipFiles = null;

        String path = getZipFilePath();
        File zipfile = new File(path);

        synchronized (lock) {
            File log = getLogFile();
            File crash = getCrashFile();
            zipFiles(zipfile, log, crash);
            zipFiles = zipfile;
        }

        return zipFiles;
    }
}
