/*
 * Shows a welcome screen on which seven views fade in one after another while a battery drawing
 * animates. A tap anywhere is passed to the registered listener, but only after the last fade has
 * finished. onCreateView inflates the layout, fills the two slogan texts from HTML string
 * resources and applies the shared typeface. onResume then builds and starts the animations, so
 * they replay every time the fragment resumes. The host must call setListener to receive the tap.
 */
package com.prinevia.cleanexpert.mobiledata;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.DrainBattery;

/** 欢迎页 */
public class MobileDataWelcomeFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Slots 0–3 hold the network labels, 4 and 5 the slogans and 6 the continue view;
     * startEntranceAnimation picks each start offset by slot index, so reordering the array
     * changes the timing.
     */
    private View[] animatedViews = new View[7];
    /**
     * Rebuilt on every resume; only slot 6 carries this fragment as its animation listener.
     */
    private AlphaAnimation[] animations = new AlphaAnimation[7];
	private View rootView;
    private Typeface typeface;
    private WelcomeFragmentListener listener;
	private DrainBattery batteryView;

	/**
	 * Only the continue view's animation reports here, so the root becomes tappable about 1501 ms
	 * after the animations start, and taps before that are ignored.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		rootView.setOnClickListener(this);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the tap is dropped.
		if (listener != null)
			listener.onWelcomeFragmentClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobiledata_welcome, container, false);
        typeface = TypefaceUtil.getTypeface();
        
        animatedViews[0] = rootView.findViewById(R.id.mobiledata_4g);
        animatedViews[1] = rootView.findViewById(R.id.mobiledata_e);
        animatedViews[2] = rootView.findViewById(R.id.mobiledata_3g);
        animatedViews[3] = rootView.findViewById(R.id.mobiledata_lte);
        animatedViews[4] = rootView.findViewById(R.id.mobiledata_slogan1);
        animatedViews[5] = rootView.findViewById(R.id.mobiledata_slogan2);
        animatedViews[6] = rootView.findViewById(R.id.mobiledata_continue);
		
		batteryView = (DrainBattery) rootView.findViewById(R.id.mobiledata_battery);

        // Modify html text and set them.
        TextView sloganView1 = (TextView) animatedViews[4];
        // Html.fromHtml turns markup in the string resource into styled text, so the slogan
        // resources may carry tags such as bold.
        sloganView1.setText(Html.fromHtml(getString(R.string.mobiledata_welcome_slogan)));
        TextView sloganView2 = (TextView) animatedViews[5];
        sloganView2.setText(Html.fromHtml(getString(R.string.mobiledata_welcome_slogan2)));

        // When TypefaceUtil yields null, the layout keeps its default fonts.
        if (typeface != null) {
            // The cast requires the layout's root to be a ViewGroup.
            TypefaceUtil.applyTypefaceToGroup(typeface, (ViewGroup)rootView);
        }
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
        startEntranceAnimation();
	}
	
	private void startEntranceAnimation() {
		// Worked offsets: views 0–3 start at i*500/2 = 0, 250, 500 and 750 ms, each fading for 500
		// ms; the slogans start at 1000 ms; the continue view appears at 1500 ms with a 1 ms fade,
		// so it pops in at once.
		for (int i = 0, n = 7; i < n; i++) {
            animations[i] = new AlphaAnimation(0.0f, 1.0f);
            animations[i].setDuration(500);
            switch (i) {
                case 4:
                case 5:
                    animations[i].setStartOffset(1000);
                    break;
                case 6:
                    animations[i].setStartOffset(1500);
                    animations[i].setDuration(1);
                    animations[i].setAnimationListener(this);
                    break;
                default:
                    animations[i].setStartOffset(i * 500 / 2);
                    break;
            }
            animatedViews[i].startAnimation(animations[i]);
		}
		
		// The battery animation runs for 1000 ms alongside the fades.
		batteryView.setAnimationDuration(1000);
		batteryView.startAnimation();
	}
	
	public void setListener(WelcomeFragmentListener listener) {
		this.listener = listener;
	}
}
