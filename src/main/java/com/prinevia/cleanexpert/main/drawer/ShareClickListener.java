/*
 * Handles the drawer's share icon: it closes the drawer, lets ShareChooser share the app, plays
 * the slide-in animation and reports ClickShare. The cast to MainActivity means the drawer must be
 * hosted there.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.view.ShareChooser;

class ShareClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    ShareClickListener(DrawerFragment drawerfragment) {
        fragment = drawerfragment;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "ivShare clicked");

        ((MainActivity) fragment.getActivity()).setDrawerVisible(false);
        ShareChooser shareChooser = new ShareChooser(fragment.getActivity());
        shareChooser.shareApp();
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
        ReportUtil.reportKey("ClickShare");
    }

}
