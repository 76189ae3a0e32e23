/*
 * Click handler that builds and shows a confirmation dialog over NotificationWhiteListActivity1,
 * filling the title, message and both button texts from string resources, and hands confirm/cancel
 * handling to ExitDialogCallback.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.view.CommonDialog;

class ExitDialogOpener implements View.OnClickListener {
    final NotificationWhiteListActivity1 activity;
    ExitDialogOpener(NotificationWhiteListActivity1 activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getResources().getString(R.string.nf_whitelist_QuietDialog_tittle));
        dialog.setTips(activity.getResources()
                .getString(R.string.nf_whitelist_QuietDialog_content));
        dialog.setOkText(activity.getResources().getString(R.string.nf_whitelist_QuietDialog_ok));
        dialog.setCancelText(activity.getResources().getString(
                R.string.nf_whitelist_QuietDialog_cancel));
        // The callback gets both this opener, to reach the activity, and the dialog, so cancel can
        // dismiss it.
        dialog.setListener(new ExitDialogCallback(this, dialog));
        dialog.show();
    }
}
