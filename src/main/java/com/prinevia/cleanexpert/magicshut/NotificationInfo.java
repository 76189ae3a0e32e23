package com.prinevia.cleanexpert.magicshut;

import android.app.PendingIntent;

/**
 * One mirrored notification. unique is the manager's buildKey of packageName, id, tag and key,
 * and keys both its map and its ordered list.
 */
public class NotificationInfo {
    public String unique;
    public String packageName;
    public String tag;
    public String key;
    public String title;
    public String subtitle;
    public String ticker;
    public String content;
    public int id;
    public int priority;
    public PendingIntent pendingIntent;

    /**
     * Created by (or for) the given manager; the record itself does not keep it.
     */
    public NotificationInfo(NotificationListenerManager manager) {
    }

    @Override
    public String toString() {
        return "NotificationInfo [unique=" + unique + ", packageName=" + packageName + ", id=" + id
                + ", tag=" + tag + ", key=" + key + ", title=" + title + ", subtitle=" + subtitle
                + ", ticker=" + ticker + ", content=" + content + ", priority=" + priority
                + ", pendingIntent=" + pendingIntent + "]";
    }
}
