package com.prinevia.cleanexpert.main.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

/*监听接听器的关闭状态*/
class ShutStateReceiver extends BroadcastReceiver{

    final SleepManager mThis;

    ShutStateReceiver(SleepManager sleepManager) {
        super();
        mThis = sleepManager;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            AppLogger.logInfo("AppSleepManager", "ACTION_CLOSE_SYSTEM_DIALOGS reason=" + reason);
            if (!"lock".equals(reason)) {
                mThis.stopSleep(ExitReason.HOME_KEY_EXIT);
            }
            return;
        } else if (action.equals("com.prinevia.cleanexpert.AppSleepManager.RECEIVER")) {
            boolean bSuccess = intent.getBooleanExtra("result", false);
            if (bSuccess) {
                mThis.successCount++;
                mThis.consecutiveFailCount = 0;
                if (mThis.retryCount > 0) {
                    AppLogger.logVerbose("AppSleepManager", "sleep try again successed, try count: " + mThis.retryCount);
                    mThis.retryCount = 0;
                    ReportUtil.reportKey("sleepTrySuccess");
                }
                AppLogger.logVerbose("AppSleepManager", "sleep success.");
            } else {
                if (mThis.retryCount < 1) {
                    AppLogger.logVerbose("AppSleepManager", "sleep fail try again");
                    mThis.retryCount += 1;
                    mThis.openNextApp();
                    return;
                }

                mThis.finalFailCount++;
                mThis.consecutiveFailCount++;
                mThis.retryCount = 0;
                AppLogger.logVerbose("AppSleepManager", "sleep try again failed");

                ReportUtil.reportKey("sleepTryFail");
                if (mThis.appPackages.size() > 0) {
                    AppLogger.logVerbose("AppSleepManager", "falied pkg: " + (String) mThis.appPackages.get(0));
                    ReportUtil.reportEvent(
                            (String) mThis.appPackages.get(0),
                            mThis.totalCount,
                            mThis.currentIndex - 1,
                            mThis.finalFailCount);
                }

                if (mThis.consecutiveFailCount >= 3) {
                    mThis.stopSleep(ExitReason.HOME_KEY_EXIT);
                    mThis.notifyFailed();
                    return;
                }
            }

            AppLogger.logVerbose("AppSleepManager", "current: " + mThis.currentIndex
                    + " success count: " + mThis.successCount + "fail count: " + mThis.finalFailCount);
            mThis.processedCount++;
            mThis.notifyProgress();

            if ((mThis.successCount + mThis.finalFailCount) == mThis.totalCount) {
                mThis.notifyFinish();
            }
        }
    }
}
