/*
 * Timer task that sends a heartbeat key on each run. It also reports the notification white list
 * when non-empty, and whether the notification listener is enabled as "1" or "0".
 */
package com.prinevia.cleanexpert.magicshut;

import com.prinevia.cleanexpert.common.report.ReportUtil;

import java.util.List;
import java.util.TimerTask;

class ReportTimerTask extends TimerTask {
    final MagicShutService service;

    ReportTimerTask(MagicShutService magicShutService) {
        this.service = magicShutService;
    }

    @Override
    public void run() {
        ReportUtil.reportKey("MagicBallHeart");
        List<String> whiteList = NotificationWhiteListManager.getInstance().getWhiteList(this.service.getApplicationContext());
        // A null or empty white list skips that report.
        if (whiteList != null && whiteList.size() > 0) {
            ReportUtil.reportKeyValue("nf_value_whitelist", whiteList.toString());
        }
        if (NotificationListenerManager.isListenerEnabled(this.service.getApplicationContext())) {
            ReportUtil.reportKeyValue("nf_value_beaccess", "1");
        } else {
            ReportUtil.reportKeyValue("nf_value_beaccess", "0");
        }
    }
}
