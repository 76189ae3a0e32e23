/*
 * Receives the timeout broadcast that TimeOutTask sends and treats it as a failed kill. It reports
 * a key for the step that timed out and then calls the owner's killFailed, which broadcasts false
 * and re-arms a 5 s timer. SleepAccessibility registers it in preKill and unregisters it in
 * endKill.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

/*
超时广播接收器，超时即视为本次睡眠失败
*/
class TimeOutReceiver extends BroadcastReceiver {
    final SleepAccessibility owner;


    TimeOutReceiver(SleepAccessibility owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logInfo("SleepAccessibilityImp", "onReceive Enter");
        // Other actions are ignored apart from the entry and exit logs.
        if ("com.prinevia.cleanexpert.accessibilityservice.ACTION_TIME_OUT".equals(intent.getAction())) {
            AppLogger.logVerbose("SleepAccessibilityImp", "onReceive kill time out at state: " + String.valueOf(this.owner.killState));
            // killState is read as it stands when the broadcast is delivered.
            switch(owner.killState) {
                case WAITING_SETTING_WINDOW_SHOW:
                    ReportUtil.reportKey("shutTimeoutWaitingSettingShow");
                    break;
                case WAITTING_ALERT_DIAG_SHOW:
                    ReportUtil.reportKey("shutTimeoutWaitingAlertShow");
                    break;
                case WAITTING_ALERT_DIAG_DISMISS:
                    ReportUtil.reportKey("shutTimeoutWaitingAlertDismiss");
                    break;
                default:
                    break;
            }
            // Runs for every step, including the default case, so each timeout counts as a
            // failure.
            this.owner.killFailed();
        }
        AppLogger.logInfo("SleepAccessibilityImp", "onReceive Leave");
    }
}
