/*
 * Dialog callback: confirm closes NotificationWhiteListActivity1 with an exit animation; cancel
 * only dismisses the dialog.
 */
package com.prinevia.cleanexpert.magicshut;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.view.CommonDialog;
import com.prinevia.cleanexpert.main.view.DialogActionListener;

class ActivityFinishListener implements DialogActionListener {
    final NotificationWhiteListActivity1 activity;
    final CommonDialog dlg;
    ActivityFinishListener(NotificationWhiteListActivity1 activity, CommonDialog dlg) {
        this.activity = activity;
        this.dlg = dlg;
    }
    @Override
    public void onConfirm() {
        activity.finish();
        // 0 means no enter animation for the screen that reappears; the scale-out animation plays
        // on the closing one.
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
    @Override
    public void onCancel() {
        dlg.dismiss();
    }
}
