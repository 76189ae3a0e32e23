/*
 * Closes the running list screen on back and plays scale_out_center_ani as its exit animation,
 * which is why the override follows finish().
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

import com.prinevia.cleanexpert.R;

class RunninglistBackListener implements View.OnClickListener {
    final RunninglistActivity activity;

    RunninglistBackListener(RunninglistActivity runninglistactivity) {
        activity = runninglistactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }

}
