/*
 * Runnable that initializes the shared AppDataManager with the application context taken from
 * NotificationGuideActivity rather than the activity context.
 */
package com.prinevia.cleanexpert.magicshut;

import com.prinevia.cleanexpert.common.logic.AppDataManager;

class GuideActivityStartTask implements Runnable{
    final NotificationGuideActivity activity;
    GuideActivityStartTask(NotificationGuideActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AppDataManager.getInstance().init(activity.getApplicationContext());
    }
}
