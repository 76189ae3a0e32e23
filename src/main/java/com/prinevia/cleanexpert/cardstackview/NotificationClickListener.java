/*
 * Handles a tap on a bound card: it reports a click key and sends the pending intent the
 * notification carried, which fires that notification's action.
 */
package com.prinevia.cleanexpert.cardstackview;

import android.app.PendingIntent;
import android.util.Log;
import android.view.View;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.magicshut.NotificationInfo;

class NotificationClickListener implements View.OnClickListener {

    /**
     * The position is used only for logging.
     */
    final int position;
    final NotificationInfo notification;
    final CardAdapter adapter;

    NotificationClickListener(CardAdapter adapter, int position, NotificationInfo notification) {
        this.adapter = adapter;
        this.position = position;
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        Log.d("CardAdapter", "click view " + position);
        ReportUtil.reportKey("nf_click_notificaiton");
        PendingIntent pendingIntent = notification.pendingIntent;
        Log.d("CardAdapter", "pendingIntent " + pendingIntent.toString());

        try {
            // A failed send, such as one for a cancelled intent, is printed and dropped, so the
            // tap has no effect.
            pendingIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
