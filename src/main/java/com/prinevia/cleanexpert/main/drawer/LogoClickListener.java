/*
 * Counts rapid taps on the drawer logo: a tap within clickIntervalMs of the previous one extends
 * the run, and a slower tap starts a new run at 1.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

import com.prinevia.cleanexpert.common.util.AppLogger;

class LogoClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    int clickCount;
    long clickIntervalMs;
    long currentClickTime;
    long lastClickTime;
    int requiredClicks;


    LogoClickListener(DrawerFragment drawerfragment) {
        fragment = drawerfragment;
        clickIntervalMs = 500L;
        lastClickTime = 0L;
        currentClickTime = 0L;
        clickCount = 0;
        requiredClicks = 5;
    }

    @Override
    public void onClick(View view) {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "ivLogo clicked");
        currentClickTime = System.currentTimeMillis();
        // The first tap is compared with lastClickTime 0, so the gap is huge and the count becomes
        // 1. Taps at t, t+300 and t+900 give counts 1, 2, then 1 again, because 600 ms exceeds
        // 500.
        if ((currentClickTime - lastClickTime) < clickIntervalMs) {
            clickCount++;
            if (clickCount == requiredClicks) {

            }
        } else {
            clickCount = 1;
        }
        lastClickTime = currentClickTime;
    }

}
