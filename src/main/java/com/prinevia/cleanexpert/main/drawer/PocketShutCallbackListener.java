package com.prinevia.cleanexpert.main.drawer;

import com.prinevia.cleanexpert.pocketshut.PocketShutCallback;

/**
 * The field holds the update listener, and activity.activity reaches the screen. Success and
 * failure schedule the same delayed task.
 */
class PocketShutCallbackListener implements PocketShutCallback {
    final PocketShutUpdateListener activity;

    PocketShutCallbackListener(PocketShutUpdateListener pocketshutupdatelistener) {
        activity = pocketshutupdatelistener;
    }

    @Override
    public void onSuccess() {
        activity.activity.scheduleDelayedTask();
    }

    @Override
    public void onFailure() {
        activity.activity.scheduleDelayedTask();
    }

}
