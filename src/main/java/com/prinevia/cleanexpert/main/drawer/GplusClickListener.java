/*
 * Opens the link stored in the gplusCommunity string in a viewer, closes the drawer and reports
 * the click. It then clears bit 4 of "new_feature_bits" and hides that red dot.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.MainActivity;

class GplusClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    GplusClickListener(DrawerFragment drawerfragment) {
        fragment = drawerfragment;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "gplusLayout clicked");

        // A failure, such as no app able to view the link, is only printed; the bit then stays set
        // and the dot stays visible, because clearing comes after startActivity.
        try {
            Uri uri = Uri.parse(fragment.getResources().getString(R.string.gplusCommunity));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((MainActivity) fragment.getActivity()).setDrawerVisible(false);
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
            ReportUtil.reportKey("ClickGplusCommunity");

            int newFeatureFlags = Preferences.getInt(fragment.getActivity(), "new_feature_bits", 8);
            // -1 ^ 4 equals ~4, so only bit 4 is cleared: 13 (binary 1101) becomes 9 (1001) and
            // the other dots are untouched.
            newFeatureFlags = newFeatureFlags & (-1 ^ 4);
            Preferences.putInt(fragment.getActivity(), "new_feature_bits", newFeatureFlags);

            // Hides the dot at once instead of waiting for the next onResume.
            fragment.hideView(fragment.gplusRedDot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
