/*
 * Dialog listener for the rating prompt. OK opens this app's own store page in the Play Store app,
 * or shows a toast if that fails; either answer closes the dialog.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;

class PlayStoreRateAction implements InvitedDialogListener {
    final MainFragment fragment;
    final InvitedDialog callback;

    PlayStoreRateAction(MainFragment fragment, InvitedDialog callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onOk() {
        try {
            Uri uri = Uri.parse("market://details?id=" + fragment.getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pins the intent to the Play Store app's own activity, so a device without that
            // activity throws here instead of offering another handler.
            intent.setClassName("com.android.vending",
                    "com.google.android.finsky.activities.MainActivity");
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
			ReportUtil.reportKey("ClickRate");
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), "Failed to open GooglePlay!", Toast.LENGTH_LONG).show();
        }
        // Reached on success and on failure alike.
        callback.dismiss();
    }

    @Override
    public void onCancel() {
        callback.dismiss();
    }
}
