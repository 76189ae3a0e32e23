/*
 * Animation listener for NotificationGuideActivity that acts only when an animation ends,
 * scheduling the small ball layout to appear 200 ms later; start and repeat are ignored.
 */
package com.prinevia.cleanexpert.magicshut;

import android.os.Handler;
import android.view.animation.Animation;

class GuideAnimationListener implements Animation.AnimationListener {
    final NotificationGuideActivity activity;

    GuideAnimationListener(NotificationGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // new Handler() binds to the looper of the calling thread, which is the UI thread that
        // delivers animation callbacks.
        Handler handler = new Handler();
        handler.postDelayed(new GuideAnimationDelayTask(this), 200);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
