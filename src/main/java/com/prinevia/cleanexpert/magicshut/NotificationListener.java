package com.prinevia.cleanexpert.magicshut;

/**
 * Callbacks run on the manager's handler thread and carry keys built by buildKey.
 */
public interface NotificationListener
{
    void onNotificationAdded(String key);
    void onNotificationRemoved(String key);
    void onNotificationUpdated(String key);
}
