/*
 * Closes the interval picker without saving: it returns RESULT_CANCELED, finishes the activity and
 * plays the scale-out exit animation.
 */
package com.prinevia.cleanexpert.mobiledata;

import android.app.Activity;
import android.view.View;

import com.prinevia.cleanexpert.R;

/** "取消"按钮的 OnClickListener */
class PickerCancelClickListener implements View.OnClickListener {

    final PickerActivity activity;

    PickerCancelClickListener(PickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        // This comes after finish so the exit transition applies; 0 means no enter animation.
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
}
