/*
 * Dialog listener for the feedback choice. OK opens the feedback share chooser with the NORMAL
 * type, slides it in from the bottom, logs a click event and closes the dialog; cancel only closes
 * it.
 */
package com.prinevia.cleanexpert.main.view;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;

class EmailAction implements InvitedDialogListener {
    final MainFragment fragment;
    final InvitedDialog callback;

    EmailAction(MainFragment fragment, InvitedDialog callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onOk() {
        ShareChooser chooser = new ShareChooser(fragment.getActivity());
        chooser.sendFeedback(FeedbackType.NORMAL);
        // Applied right after the launch so that it shapes that launch's transition.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
		ReportUtil.reportKey("ClickEmail");
        callback.dismiss();
    }

    @Override
    public void onCancel() {
        callback.dismiss();
    }
}
