/*
 * Close button of the second whitelist screen. Every toggle is already committed by
 * WhiteListEditItemClickListener, so closing does nothing more than finish.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;

import com.prinevia.cleanexpert.R;

/**
 * Closes without confirmation, using the same scale-out exit animation as the first whitelist
 * screen.
 */
class WhiteListEditCloseButtonClickListener implements View.OnClickListener {
    final NotificationWhiteListActivity2 activity;
    WhiteListEditCloseButtonClickListener(NotificationWhiteListActivity2 activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
        // Called right after finish: enter 0 gives the screen below no animation, while the
        // exiting screen scales out.
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
}
