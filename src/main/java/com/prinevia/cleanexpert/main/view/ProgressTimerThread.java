/*
 * Background timer that drives the counter animation through the fragment's counterHandler. It
 * sends message 0 to start, one message 1 per step and message 2 when done. The step count and
 * pacing come from two usage percentages and the number of candidate apps.
 */
package com.prinevia.cleanexpert.main.view;

import com.prinevia.cleanexpert.common.logic.AppDataManager;

class ProgressTimerThread extends Thread {
    final MainFragment fragment;

    ProgressTimerThread(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long totalSteps = 0;
        // Example: usages 40 and 25 with 3 candidates give 40 steps; usages 0 and 0 with 5
        // candidates give 5.
        if (AppDataManager.getInstance().getUsagePercent(1) > AppDataManager.getInstance().getUsagePercent(2)) {
            totalSteps = AppDataManager.getInstance().getUsagePercent(1);
        } else {
            totalSteps = AppDataManager.getInstance().getUsagePercent(2);
        }
        if (totalSteps <= AppDataManager.getInstance().getCandidatePackages().size()) {
            totalSteps = AppDataManager.getInstance().getCandidatePackages().size();
        }
        fragment.counterHandler.obtainMessage(0).sendToTarget();
        long delay = 60;
        // Caps the run near 1.5 s: 40 steps × 60 = 2400 > 1500, so delay becomes 1500 / 40 = 37
        // ms, while 20 steps keep 60 ms.
        if (totalSteps * 60 > 1500) {
            delay = 1500 / totalSteps;
        }
        try {
            sleep(500);
            while (totalSteps > 0) {
                sleep(delay);
                fragment.counterHandler.obtainMessage(1).sendToTarget();
                totalSteps--;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Also sent when an interrupt cuts the steps short or when there are no steps at all.
        fragment.counterHandler.obtainMessage(2).sendToTarget();
    }
}
