/*
 * Opens WhitelistActivity from the drawer by class name with the extra select set to 2, closing
 * the drawer first and reporting ClickWhiteList.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.MainActivity;

class WhitelistClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    WhitelistClickListener(DrawerFragment drawerfragment) {
        fragment = drawerfragment;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "whitelistLayout clicked");

        Intent intentWhiteList = new Intent();
        intentWhiteList.setClassName("com.prinevia.cleanexpert", "com.prinevia.cleanexpert.main.drawer.WhitelistActivity");
        intentWhiteList.putExtra("select", 2);
        ((MainActivity) fragment.getActivity()).setDrawerVisible(false);
        // Because it is started from the fragment, the result returns to this fragment's
        // onActivityResult. The request code is the fragment's target request code, which is 0
        // unless a target was set.
        fragment.startActivityForResult(intentWhiteList, fragment.getTargetRequestCode());
        fragment.getActivity().overridePendingTransition(R.anim.scale_in_center_ani, 0);
        ReportUtil.reportKey("ClickWhiteList");
    }

}
