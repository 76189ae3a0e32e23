/*
 * Runnable that, when run, reports the "ShutSucc" key and then the sleep result through
 * ReportUtil.
 */
package com.prinevia.cleanexpert.main.manager;

import com.prinevia.cleanexpert.common.report.ReportUtil;

class ShutSuccessReporter implements Runnable {
    final SleepManager owner;

    ShutSuccessReporter(SleepManager sleepmanager) {
        owner = sleepmanager;
    }

    @Override
    public void run() {
        ReportUtil.reportKey("ShutSucc");
        ReportUtil.reportSleepResult();
    }
}
