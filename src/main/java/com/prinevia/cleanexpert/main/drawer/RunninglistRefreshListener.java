/*
 * On the refresh button, only calls the activity's hideGuide; nothing is reloaded here.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

class RunninglistRefreshListener implements View.OnClickListener {
    final RunninglistActivity activity;

    RunninglistRefreshListener(RunninglistActivity runninglistactivity) {
        activity = runninglistactivity;
    }

    @Override
    public void onClick(View view) {
        activity.hideGuide();
    }

}
