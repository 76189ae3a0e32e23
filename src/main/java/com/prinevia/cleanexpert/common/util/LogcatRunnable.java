/*
 * Background loop that streams logcat through a shell pipe filtered on the app's tag prefix and
 * appends each non-empty line to the AppLogger's log file. It shares logFile, logging and lock
 * with the AppLogger that created it. It truncates the file when it starts and resets logFile to
 * null when the loop ends.
 */
package com.prinevia.cleanexpert.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

class LogcatRunnable implements Runnable {
    final AppLogger outer;

    LogcatRunnable(AppLogger outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            AppLogger.logVerbose("SleepLog", "startLogThread");

            outer.logFile = new File(outer.getLogFilePath());
            AppLogger.logVerbose("SleepLog", "startLogThread save file to " + outer.logFile.getAbsolutePath());
            Process process = null;
            BufferedReader bufferedReader = null;
            FileOutputStream fos = null;
            try {
                // Runs through sh -c so the shell handles the pipe and grep; "-v time" gives each
                // line a timestamp.
                process = Runtime.getRuntime().exec(new String[]{
                        "sh",
                        "-c",
                        "logcat -v time | grep \"SleepIt_\""
                });
                bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()), 1024 * 4);
                // Opened with append false, so every capture run starts from an empty file.
                fos = new FileOutputStream(outer.logFile, false);
                String line;
                // Ends when logging is cleared, the thread is interrupted (Thread.interrupted also
                // resets that flag), or logcat's stream ends.
                while (outer.logging && (!Thread.interrupted())
                        && ((line = bufferedReader.readLine()) != null)) {
                    if (line.length() == 0)
                        continue;
                    // Same lock as packLogs, so a zip never reads the file mid-write.
                    synchronized (outer.lock) {
                        fos.write((line + "\n").getBytes());
                    }
                }
            } finally {
                // Destroys the logcat process first so no more output arrives, then closes the
                // file and the reader.
                if (process != null)
                    process.destroy();
                if (fos != null)
                    fos.close();
                if (bufferedReader != null)
                    bufferedReader.close();
                outer.logFile = null;
            }
        } catch (Exception ex) {
            AppLogger.logException("SleepLog", "startLogThread Exception:", ex);
        }
    }

}
