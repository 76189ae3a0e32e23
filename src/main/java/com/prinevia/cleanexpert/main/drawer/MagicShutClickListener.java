/*
 * Opens either the notification guide or the magic shut screen from the drawer, then closes the
 * drawer and reports clickMagicShut. It also clears bit 1 of "new_feature_bits" and hides that red
 * dot.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.magicshut.NotificationGuideActivity;
import com.prinevia.cleanexpert.magicshut.NotificationListenerManager;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;
import com.prinevia.cleanexpert.common.util.AppLogger;

class MagicShutClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    MagicShutClickListener(DrawerFragment drawerfragment) {
        this.fragment = drawerfragment;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "magicshutLayout clicked");

        Intent intentMagicShut;
        // The guide opens only when notification listening is supported, the guide has not been
        // shown and the app was installed over three days ago. If any condition fails,
        // MagicShutActivity opens instead, and only the guide path reports
        // nf_guide_open_from_drawer.
        if (NotificationListenerManager.isSupported() &&
                !GuidePreferences.isNotificationGuideShown(fragment.getActivity()) &&
                GuidePreferences.isInstalledOverThreeDays(fragment.getActivity())) {
            intentMagicShut = new Intent(fragment.getActivity(), NotificationGuideActivity.class);
            ReportUtil.reportKey("nf_guide_open_from_drawer");
        } else {
            intentMagicShut = new Intent(fragment.getActivity(), MagicShutActivity.class);
        }

        ((MainActivity) fragment.getActivity()).setDrawerVisible(false);
        fragment.startActivity(intentMagicShut);
        fragment.getActivity().overridePendingTransition(R.anim.scale_in_center_ani, 0);
        ReportUtil.reportKey("clickMagicShut");

        int newFeatureFlags = Preferences.getInt(fragment.getActivity(), "new_feature_bits", 8);
        // -1 ^ 1 clears only bit 1, so 9 becomes 8. This runs on both paths, so the dot goes away
        // even when the guide opened.
        newFeatureFlags = newFeatureFlags & (-1 ^ 1);
        Preferences.putInt(fragment.getActivity(), "new_feature_bits", newFeatureFlags);

        fragment.hideView(fragment.magicShutRedDot);
    }

}
