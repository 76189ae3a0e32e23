/*
 * Confirm/cancel callback for the dialog built by ExitDialogOpener; it reaches the activity
 * through the opener's activity field.
 */
package com.prinevia.cleanexpert.magicshut;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.view.CommonDialog;
import com.prinevia.cleanexpert.main.view.DialogActionListener;

class ExitDialogCallback implements DialogActionListener {
    final ExitDialogOpener owner;
    final CommonDialog dlg;
    ExitDialogCallback(ExitDialogOpener owner, CommonDialog dialog) {
        this.owner = owner;
        this.dlg = dialog;
    }
    @Override
    public void onConfirm() {
        // Confirming closes the activity with no enter animation and a scale-out exit; cancelling
        // keeps it open.
        owner.activity.finish();
        owner.activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
    @Override
    public void onCancel() {
        dlg.dismiss();
    }
}
