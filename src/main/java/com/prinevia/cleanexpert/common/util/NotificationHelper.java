/*
 * Posts a notification saying the trial has expired. Tapping it opens PocketShutActivity and
 * removes the notification.
 */
package com.prinevia.cleanexpert.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.drawer.PocketShutActivity;

public class NotificationHelper
{
    /**
     * Every call uses the same id, so posting again replaces the earlier notification instead of
     * adding another.
     */
    private static int notificationId = 1;

    public static void showTrialExpiredNotification(Context context) {
        Resources res = context.getResources();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(res.getString(R.string.notification_trial_expired_title))
                .setContentText(res.getString(R.string.notification_trail_expired_text));
        Intent intent = new Intent(context, PocketShutActivity.class);
        // Request code 0 with flags 0 returns any matching existing PendingIntent unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = notificationBuilder.build();
        // Plain assignment replaces whatever flags the builder set with FLAG_AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }
}
