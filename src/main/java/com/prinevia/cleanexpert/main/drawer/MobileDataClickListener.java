/*
 * Launches another app's main activity from the drawer's mobile data row. If that fails it opens
 * the app's store page, and if that also fails it shows a toast. It clears bit 8 of
 * "new_feature_bits" and hides that red dot whatever the outcome.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

class MobileDataClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    MobileDataClickListener(DrawerFragment drawerfragment) {
        this.fragment = drawerfragment;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "mobileDataLayout clicked");

        try {
            // The package comes from the doze_package resource and the class name is fixed; if
            // that component is absent, startActivity throws and the store fallback runs.
            ComponentName comp = new ComponentName(fragment.getResources().getString(R.string.doze_package),
                    "com.yirgalab.dzzz.main.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            fragment.startActivity(intent);
        } catch (Exception e) {
            // Fall back to the store page when the app cannot be launched
            try {
                String url = "market://details?id=" + fragment.getResources().getString(R.string.doze_package)
                        + "&referrer=utm_source%3D" + fragment.getActivity().getPackageName();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                fragment.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.gp_open_failed_tips), Toast.LENGTH_LONG).show();
            }
        }

        // Runs after every outcome, including the toast, so the dot is cleared even when nothing
        // opened.
        int newFeatureFlags = Preferences.getInt(fragment.getActivity(), "new_feature_bits", 8);
        newFeatureFlags = newFeatureFlags & (-1 ^ 8);
        Preferences.putInt(fragment.getActivity(), "new_feature_bits", newFeatureFlags);

        fragment.hideView(fragment.mobileDataRedDot);
    }

}
