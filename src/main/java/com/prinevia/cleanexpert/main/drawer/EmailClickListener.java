/*
 * Handles the drawer's email icon: it closes the drawer, opens the normal feedback flow through
 * ShareChooser, plays a slide-in animation and reports ClickEmail.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.view.FeedbackType;
import com.prinevia.cleanexpert.main.view.ShareChooser;

class EmailClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    EmailClickListener(DrawerFragment drawerfragment) {
        fragment = drawerfragment;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "ivEmailus clicked");

        ((MainActivity) fragment.getActivity()).setDrawerVisible(false);
        // getActivity() is cast to MainActivity just before this, so a different host activity
        // throws ClassCastException.
        ShareChooser shareChooser = new ShareChooser(fragment.getActivity());
        shareChooser.sendFeedback(FeedbackType.NORMAL);
        // This must follow the start of the new screen to animate it; the 0 leaves the outgoing
        // screen without an animation.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
        ReportUtil.reportKey("ClickEmail");
    }

}
