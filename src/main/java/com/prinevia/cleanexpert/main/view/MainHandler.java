package com.prinevia.cleanexpert.main.view;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.ActionBarFragment;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly so queued messages do not keep it alive.
 */
class MainHandler extends Handler {

    private final WeakReference activityRef;

    MainHandler(MainFragment fragment) {
        activityRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        MainFragment activity = (MainFragment) activityRef.get();
        // Messages that arrive after the fragment is gone, while it is not added, or while the
        // activity is not resumed, are dropped and not retried.
        if (activity == null || !activity.isAdded() || !((MainActivity) activity.getActivity()).isResumed()) {
            return;
        }
        switch (msg.what) {
            // Resets all three counters before the first animation frame.
            case 0:
                activity.batteryAnimValue = 0;
                activity.dataAnimValue = 0;
                activity.appAnimValue = 0;
                activity.animateCounters();
                activity.applyShutState(false);
                break;
            case 1:
                activity.animateCounters();
                break;
            case 2:
                // Final state: loaded title colour, entry and scale animations, the cup animation
                // only if its guide is unseen, then the drawer is unlocked.
                activity.setTextColors(activity.getResources().getColor(R.color.text_loaded_state));
                activity.showEntryAnimation();
                activity.playScaleAnimation();
                if (!GuidePreferences.isCupGuideShown(activity.getActivity())) {
                    ActionBarFragment actionBarFragment = ((MainActivity) activity.getActivity()).getActionBarFragment();
                    if (actionBarFragment != null) {
                        actionBarFragment.playCupAnimation();
                        activity.showCupGuide();
                    }
                }
                ((MainActivity) activity.getActivity()).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
        }
    }
}
