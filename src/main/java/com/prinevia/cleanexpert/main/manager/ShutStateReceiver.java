/*
 * Receives the broadcasts that drive a sleep run: the system close-system-dialogs broadcast and
 * the per-app result broadcast. It writes SleepManager's package-private counters directly. A
 * failed app is retried once, and three final failures in a row stop the run. Otherwise each
 * result advances progress and, after the last app, fires finish.
 */
package com.prinevia.cleanexpert.main.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

/*监听接听器的关闭状态*/
class ShutStateReceiver extends BroadcastReceiver{

    final SleepManager manager;

    ShutStateReceiver(SleepManager sleepManager) {
        super();
        manager = sleepManager;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            AppLogger.logInfo("AppSleepManager", "ACTION_CLOSE_SYSTEM_DIALOGS reason=" + reason);
            // Only the lock reason is ignored; any other reason, or none, ends the run as
            // HOME_KEY_EXIT.
            if (!"lock".equals(reason)) {
                manager.stopSleep(ExitReason.HOME_KEY_EXIT);
            }
            return;
        } else if (action.equals("com.prinevia.cleanexpert.AppSleepManager.RECEIVER")) {
            boolean bSuccess = intent.getBooleanExtra("result", false);
            // A missing result extra counts as a failure.
            if (bSuccess) {
                manager.successCount++;
                manager.consecutiveFailCount = 0;
                if (manager.retryCount > 0) {
                    AppLogger.logVerbose("AppSleepManager", "sleep try again successed, try count: " + manager.retryCount);
                    manager.retryCount = 0;
                    ReportUtil.reportKey("sleepTrySuccess");
                }
                AppLogger.logVerbose("AppSleepManager", "sleep success.");
            } else {
                // On an app's first failure, retryCount goes to 1 and the same details page opens
                // again, because appPackages is unchanged. Nothing is counted or advanced. For
                // example, a fail followed by a success moves retryCount from 1 back to 0 and
                // reports sleepTrySuccess.
                if (manager.retryCount < 1) {
                    AppLogger.logVerbose("AppSleepManager", "sleep fail try again");
                    manager.retryCount += 1;
                    manager.openNextApp();
                    return;
                }

                manager.finalFailCount++;
                manager.consecutiveFailCount++;
                manager.retryCount = 0;
                AppLogger.logVerbose("AppSleepManager", "sleep try again failed");

                ReportUtil.reportKey("sleepTryFail");
                if (manager.appPackages.size() > 0) {
                    AppLogger.logVerbose("AppSleepManager", "falied pkg: " + manager.appPackages.get(0));
                    ReportUtil.reportEvent(
                            manager.appPackages.get(0),
                            manager.totalCount,
                            manager.currentIndex - 1,
                            manager.finalFailCount);
                }

                // Three apps in a row failing both attempts (consecutive counts 1, 2, 3 with no
                // success between) stop the run and report failure, skipping the progress and
                // finish steps below.
                if (manager.consecutiveFailCount >= 3) {
                    manager.stopSleep(ExitReason.HOME_KEY_EXIT);
                    manager.notifyFailed();
                    return;
                }
            }

            AppLogger.logVerbose("AppSleepManager", "current: " + manager.currentIndex
                    + " success count: " + manager.successCount + "fail count: " + manager.finalFailCount);
            // notifyProgress removes the head of appPackages, so the next page opened is the
            // following app.
            manager.processedCount++;
            manager.notifyProgress();

            // Finish fires once every app has a final outcome, e.g. total 5 with 4 successes and 1
            // final failure.
            if ((manager.successCount + manager.finalFailCount) == manager.totalCount) {
                manager.notifyFinish();
            }
        }
    }
}
