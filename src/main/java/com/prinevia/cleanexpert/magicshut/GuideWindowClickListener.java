/*
 * Handles a tap on the guide card in the floating window by reporting it, asking the window to
 * remove itself, and opening NotificationGuideActivity.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.common.report.ReportUtil;

class GuideWindowClickListener implements View.OnClickListener {
    final NotificationGuideWindow window;

    GuideWindowClickListener(NotificationGuideWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        ReportUtil.reportKey("nf_guide_open_from_ball");
        window.destroySelf();
        Intent intent = new Intent(window.getContext(), NotificationGuideActivity.class);
        // NEW_TASK lets the start succeed even when the window's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        window.getContext().startActivity(intent);
    }
}
