/*
 * Opens the timer picker from the mobile data screen for a result, with a scale-in animation.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.mobiledata.PickerActivity;

class MobileDataTimerListener implements View.OnClickListener {
    final MobileDataActivity activity;

    MobileDataTimerListener(MobileDataActivity mobiledataactivity) {
        activity = mobiledataactivity;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logVerbose("MobileDataActivity", "timer click");
        Intent pickerIntent = new Intent(activity, PickerActivity.class);
        // The request code is 0, and the picker's result returns to MobileDataActivity's
        // onActivityResult.
        activity.startActivityForResult(pickerIntent, 0);
        activity.overridePendingTransition(R.anim.scale_in_center_ani, 0);
    }

}
