/*
 * Saves the minutes currently picked in the owning PickerActivity, reports that value as a counted
 * event, returns RESULT_OK and closes the picker with the scale-out animation.
 */
package com.prinevia.cleanexpert.mobiledata;

import android.app.Activity;
import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;

/** "确定"按钮的 OnClickListener */
class PickerConfirmClickListener implements View.OnClickListener {

    final PickerActivity activity;

    PickerConfirmClickListener(PickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // pickedMinutes is read at click time, so it holds whatever the picker last set.
        activity.saveInterval(activity.pickedMinutes);
        ReportUtil.reportKeyCount("mobiledataInterval", activity.pickedMinutes);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
}
