/*
 * Opens the notification white list from the magic shut screen, choosing which screen by whether
 * the notification listener is enabled.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.magicshut.NotificationListenerManager;
import com.prinevia.cleanexpert.magicshut.NotificationWhiteListActivity1;
import com.prinevia.cleanexpert.magicshut.NotificationWhiteListActivity2;

class MagicShutWhitelistListener implements View.OnClickListener {
    final MagicShutActivity activity;

    MagicShutWhitelistListener(MagicShutActivity magicshutactivity) {
        activity = magicshutactivity;
    }

    @Override
    public void onClick(View view) {
        Intent intentWhiteList;
        // With the listener enabled, the second white list screen opens directly.
        if (NotificationListenerManager.isListenerEnabled(activity.getApplicationContext()))
            intentWhiteList = new Intent(activity, NotificationWhiteListActivity2.class);
        else {
            intentWhiteList = new Intent(activity, NotificationWhiteListActivity1.class);
            // NO_HISTORY keeps the first screen out of the back stack once the user leaves it, so
            // pressing back later does not return to it.
            intentWhiteList.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        activity.startActivity(intentWhiteList);
    }

}
