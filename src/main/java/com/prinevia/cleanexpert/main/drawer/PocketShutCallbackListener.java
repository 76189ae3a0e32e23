package com.prinevia.cleanexpert.main.drawer;

import com.prinevia.cleanexpert.pocketshut.PocketShutCallback;

/**
 * The field holds the update listener, and updateListener.activity reaches the screen. Success and
 * failure schedule the same delayed task.
 */
class PocketShutCallbackListener implements PocketShutCallback {
    final PocketShutUpdateListener updateListener;

    PocketShutCallbackListener(PocketShutUpdateListener pocketshutupdatelistener) {
        updateListener = pocketshutupdatelistener;
    }

    @Override
    public void onSuccess() {
        updateListener.activity.scheduleDelayedTask();
    }

    @Override
    public void onFailure() {
        updateListener.activity.scheduleDelayedTask();
    }

}
