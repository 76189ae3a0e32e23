/*
 * Turns left swipes on the tutorial's root view into page changes, reading and writing the
 * fragment's fields directly. Each step fades the current art out and the next in, swaps the
 * comment and moves the enabled dot. Entering page 3 also starts a timer that keeps redrawing the
 * heaven view. A swipe on the last page, after its fade-in ends, calls
 * SplashActivity.launchNextScreen and closes the activity.
 */
package com.prinevia.cleanexpert.main.splash;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.Timer;

class SwipeTouchListener implements View.OnTouchListener {
    final RookieFragment fragment;
    /**
     * Where the last touch went down, paired with the next ACTION_UP.
     */
    float downX;
    float upX;

    SwipeTouchListener(RookieFragment rookiefragment) {
        fragment = rookiefragment;
        downX = 0.0F;
        upX = 0.0F;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionevent) {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            downX = motionevent.getX();
            AppLogger.logInfo(SplashActivity.TAG, "down x=" + downX);
        }
        if(motionevent.getAction() == MotionEvent.ACTION_UP) {
            upX = motionevent.getX();
            AppLogger.logInfo(SplashActivity.TAG, "up x=" + upX);
            // A swipe counts only when the finger moves left more than 100 pixels: down at 400 and
            // up at 250 gives 150 and advances, while a right swipe gives a negative value and is
            // ignored.
            if(downX - upX > 100F) {
                // Page 0 does not wait for animationFinished, so the first swipe always advances.
                if(fragment.pageIndex == 0) {
                    fragment.pageIndex = 1;
                    fragment.animationFinished = false;
                    fragment.batteryView.startAnimation(fragment.fadeOutAnimation);
                    fragment.chaosView.startAnimation(fragment.fadeInAnimation);
                    fragment.commentSwitcher.setText(fragment.getResources().getString(R.string.rookiepage_comments_2));
                    fragment.dotView1.setEnabled(false);
                    fragment.dotView2.setEnabled(true);
                }
                // The checks run in order within one event, but each step sets animationFinished
                // false, so one swipe moves at most one page.
                if(fragment.pageIndex == 1 && fragment.animationFinished) {
                    fragment.pageIndex = 2;
                    fragment.animationFinished = false;
                    // Clearing the fill-after animation before setting visibility lets the new
                    // visibility, not the held alpha, decide what shows.
                    fragment.batteryView.clearAnimation();
                    fragment.batteryView.setVisibility(View.INVISIBLE);
                    fragment.chaosView.clearAnimation();
                    fragment.chaosView.setVisibility(View.VISIBLE);
                    fragment.frownView.startAnimation(fragment.fadeOutAnimation);
                    fragment.shutView.startAnimation(fragment.fadeInAnimation);
                    fragment.commentSwitcher.setText(fragment.getResources().getString(R.string.rookiepage_comments_3));
                    fragment.dotView2.setEnabled(false);
                    fragment.dotView3.setEnabled(true);
                }
                if(fragment.pageIndex == 2 && fragment.animationFinished) {
                    fragment.pageIndex = 3;
                    fragment.animationFinished = false;
                    fragment.frownView.clearAnimation();
                    fragment.frownView.setVisibility(View.INVISIBLE);
                    fragment.chaosView.startAnimation(fragment.fadeOutAnimation);
                    fragment.circleImage.setImageResource(R.drawable.circle_blue_402);
                    fragment.shutView.startAnimation(fragment.fadeOutAnimation);
                    fragment.smileView.startAnimation(fragment.fadeInAnimation);
                    fragment.heavenView.setVisibility(View.VISIBLE);
                    fragment.commentSwitcher.setText(fragment.getResources().getString(R.string.rookiepage_comments_4));
                    ViewRefreshHandler viewrefreshhandler = new ViewRefreshHandler(fragment.heavenView);
                    if(fragment.timer == null)
                        fragment.timer = new Timer();
                    // Pings every 33 ms, about 30 redraws a second, until onDestroy cancels the
                    // timer.
                    fragment.timer.schedule(new HandlerPingTask(this, viewrefreshhandler), 33L, 33L);
                    fragment.dotView3.setEnabled(false);
                    fragment.dotView4.setEnabled(true);
                }
                // The cast means this listener works only while the fragment sits in
                // SplashActivity.
                if(fragment.pageIndex == 3 && fragment.animationFinished) {
                    ((SplashActivity) fragment.getActivity()).launchNextScreen();
                    fragment.getActivity().finish();
                }
            }
        }
        return true;
    }
}
