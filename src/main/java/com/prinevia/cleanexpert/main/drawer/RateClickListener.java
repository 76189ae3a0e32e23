/*
 * Opens this app's own store details page through an intent aimed at one store activity, closing
 * the drawer first, and shows a toast on any failure.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.MainActivity;

class RateClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    RateClickListener(DrawerFragment drawerfragment) {
        fragment = drawerfragment;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "ivRateus clicked");

        try {
            String url = "market://details?id=" + fragment.getActivity().getPackageName();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setClassName pins the intent to that store activity; if it is missing, startActivity
            // throws and the catch shows the toast.
            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
            ((MainActivity) fragment.getActivity()).setDrawerVisible(false);
            // The drawer is already closed by the time this can throw, so on failure it stays
            // closed and the toast appears.
            fragment.startActivity(intent);

            fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
            ReportUtil.reportKey("ClickRate");
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), "Failed to open GooglePlay!", Toast.LENGTH_LONG).show();
        }

    }

}
