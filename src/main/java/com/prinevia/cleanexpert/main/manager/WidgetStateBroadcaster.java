/*
 * Runnable that broadcasts the UPDATE_WIDGET action with an int "state" extra plus the optional
 * bundle's entries, sent through the owning SleepManager's context.
 */
package com.prinevia.cleanexpert.main.manager;

import android.content.Intent;
import android.os.Bundle;

class WidgetStateBroadcaster implements Runnable {
    final int state;
    final Bundle extras;
    final SleepManager owner;

    WidgetStateBroadcaster(SleepManager sleepmanager, int widgetState, Bundle bundle) {
        owner = sleepmanager;
        state = widgetState;
        extras = bundle;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.prinevia.cleanexpert.UPDATE_WIDGET");
        intent.putExtra("state", state);
        // The bundle goes in after "state", so a "state" key inside it replaces the int; a null
        // bundle adds nothing.
        if(extras != null)
            intent.putExtras(extras);
        owner.context.sendBroadcast(intent);
    }
}
