/*
 * Opens PocketShutActivity from the drawer by class name, closes the drawer and reports
 * clickPocketShut. It then clears bit 2 of "new_feature_bits" and hides the pocket shut red dot.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.MainActivity;

class PocketShutClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    PocketShutClickListener(DrawerFragment drawerfragment) {
        this.fragment = drawerfragment;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "pocketshutLayout clicked");

        Intent intentPocketShut = new Intent();
        // The activity is named by string, so moving or renaming PocketShutActivity or the app
        // package needs these strings changed too.
        intentPocketShut.setClassName("com.prinevia.cleanexpert", "com.prinevia.cleanexpert.main.drawer.PocketShutActivity");
        ((MainActivity) fragment.getActivity()).setDrawerVisible(false);
        fragment.startActivity(intentPocketShut);
        fragment.getActivity().overridePendingTransition(R.anim.scale_in_center_ani, 0);
        ReportUtil.reportKey("clickPocketShut");

        int newFeatureFlags = Preferences.getInt(fragment.getActivity(), "new_feature_bits", 8);
        // -1 ^ 2 clears only bit 2, so 10 (binary 1010) becomes 8 (1000).
        newFeatureFlags = newFeatureFlags & (-1 ^ 2);
        Preferences.putInt(fragment.getActivity(), "new_feature_bits", newFeatureFlags);

        fragment.hideView(fragment.pocketShutRedDot);
    }

}
