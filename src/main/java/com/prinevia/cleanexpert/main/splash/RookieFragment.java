/*
 * Shows the four-page swipe tutorial. onCreateView inflates the layout, looks up the views and
 * sets page one's dot and comment. It also builds the shared fade-in and fade-out animations that
 * SwipeTouchListener drives through this fragment's package-visible fields. onDestroy stops the
 * redraw timer that the listener may have started.
 */
package com.prinevia.cleanexpert.main.splash;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.Timer;

public class RookieFragment extends Fragment {
    View batteryView;
    View chaosView;
    View heavenView;
    ImageView circleImage;
    View frownView;
    View shutView;
    View smileView;

    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    /**
     * Set false when a page change starts and true by FadeInEndListener when the fade-in ends;
     * swipes after the first are ignored while it is false.
     */
    boolean animationFinished = false;
    TextSwitcher commentSwitcher;

    /**
     * Current page, 0 to 3, advanced only by SwipeTouchListener.
     */
    int pageIndex = 0;
    /**
     * Page dots; exactly one is enabled to mark the current page.
     */
    View dotView1, dotView2, dotView3, dotView4;

    /**
     * Created by SwipeTouchListener on entering page 3 to run the redraw pings.
     */
    Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logInfo(SplashActivity.TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_rookie, container, false);
        batteryView= rootView.findViewById(R.id.flBattery);
        chaosView= rootView.findViewById(R.id.choasView);
        heavenView= rootView.findViewById(R.id.stanyHeavenView);
        circleImage= (ImageView)rootView.findViewById(R.id.ivCircle);
        frownView= rootView.findViewById(R.id.ivFrown);
        shutView= rootView.findViewById(R.id.ivShut);
        smileView= rootView.findViewById(R.id.ivSmile);
        commentSwitcher = (TextSwitcher)rootView.findViewById(R.id.tvComments);
        dotView1= rootView.findViewById(R.id.dotimage1);
        dotView2= rootView.findViewById(R.id.dotimage2);
        dotView3= rootView.findViewById(R.id.dotimage3);
        dotView4= rootView.findViewById(R.id.dotimage4);

        dotView1.setEnabled(true);
        dotView2.setEnabled(false);
        dotView3.setEnabled(false);
        dotView4.setEnabled(false);
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(1000);
        // Fill-after keeps views at the final alpha instead of snapping back when the animation
        // ends.
        fadeInAnimation.setFillAfter(true);
        // One instance serves both the switcher and the page views, so any fade-in that ends sets
        // animationFinished.
        fadeInAnimation.setAnimationListener(new FadeInEndListener(this));
        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setFillAfter(true);
        commentSwitcher.setInAnimation(fadeInAnimation);
        commentSwitcher.setOutAnimation(fadeOutAnimation);
        commentSwitcher.setFactory(new CommentViewFactory(this));
        commentSwitcher.setCurrentText(getResources().getString(R.string.rookiepage_comments_1));

        rootView.setOnTouchListener(new SwipeTouchListener(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further pings to the heaven view's handler once the fragment is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

}
