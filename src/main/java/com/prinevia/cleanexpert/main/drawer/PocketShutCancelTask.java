/*
 * A Runnable that stops the pocket shut screen's rotate animation when it runs.
 */
package com.prinevia.cleanexpert.main.drawer;

class PocketShutCancelTask implements Runnable {
    final PocketShutActivity activity;

    PocketShutCancelTask(PocketShutActivity pocketshutactivity) {
        activity = pocketshutactivity;
    }

    @Override
    public void run() {
        // When rotateAnimation is null the task does nothing.
        if (activity.rotateAnimation != null)
            activity.rotateAnimation.cancel();
    }

}
