/*
 * Callback for notification events, carrying the fields that identify a notification and, for
 * posts, its title, text and tap intent.
 */
package com.prinevia.cleanexpert.magicshut;

import android.app.PendingIntent;

public interface NotificationCallback {
    void onNotificationPosted(String packageName, int id, String tag, String key, String title,
            String content, PendingIntent pendingIntent);

    void onNotificationRemoved(String pkg, int id, String tag, String key);
}
