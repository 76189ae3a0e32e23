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

    private final WeakReference fragmentRef;

    MainHandler(MainFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        MainFragment fragment = (MainFragment) fragmentRef.get();
        // Messages that arrive after the fragment is gone, while it is not added, or while the
        // activity is not resumed, are dropped and not retried.
        if (fragment == null || !fragment.isAdded() || !((MainActivity) fragment.getActivity()).isResumed()) {
            return;
        }
        switch (msg.what) {
            // Resets all three counters before the first animation frame.
            case 0:
                fragment.batteryAnimValue = 0;
                fragment.dataAnimValue = 0;
                fragment.appAnimValue = 0;
                fragment.animateCounters();
                fragment.applyShutState(false);
                break;
            case 1:
                fragment.animateCounters();
                break;
            case 2:
                // Final state: loaded title colour, entry and scale animations, the cup animation
                // only if its guide is unseen, then the drawer is unlocked.
                fragment.setTextColors(fragment.getResources().getColor(R.color.text_loaded_state));
                fragment.showEntryAnimation();
                fragment.playScaleAnimation();
                if (!GuidePreferences.isCupGuideShown(fragment.getActivity())) {
                    ActionBarFragment actionBarFragment = ((MainActivity) fragment.getActivity()).getActionBarFragment();
                    if (actionBarFragment != null) {
                        actionBarFragment.playCupAnimation();
                        fragment.showCupGuide();
                    }
                }
                ((MainActivity) fragment.getActivity()).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
        }
    }
}
