/*
 * Runnable posted by GuideAnimationListener. It reveals the guide activity's small ball layout,
 * reaching the activity through the listener's field.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;

class GuideAnimationDelayTask implements Runnable {
    final GuideAnimationListener listener;

    GuideAnimationDelayTask(GuideAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.smallBallLayout.setVisibility(View.VISIBLE);
    }
}
