/*
 * Screen that turns the magic shut feature on and off. A single button starts or stops
 * MagicShutService and stores the on/off flag under "magicShut_isOpen", and the button's label and
 * icon follow that flag. onCreate reads the flag to pick the starting look, and onClick reads it
 * again on every press, so the stored preference is the only state the two share. A custom action
 * bar offers back and, where notification listening is supported, a whitelist button, and a
 * one-time guide overlay may appear.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appupdate.PageLoader;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.magicshut.MagicShutService;
import com.prinevia.cleanexpert.magicshut.NotificationListenerManager;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;

public class MagicShutActivity extends Activity implements OnClickListener{
	private Typeface typeface;
	private ImageView fakeWindowView;
	private View guideView;
	
	/**
	 * Stops the service before clearing the flag, so the next isMagicShutOpen returns false and
	 * the next click takes the enable branch.
	 */
	private void disableMagicShut() {
		MagicShutService.stop(getApplicationContext());
		Preferences.putBoolean(getApplicationContext(), "magicShut_isOpen", false);
		ReportUtil.reportKey("magicShutRemove");
		
	}
	
	private void setGuideVisible(boolean bVisible){
		if(bVisible){
			guideView.setVisibility(View.VISIBLE);
		} else {
			guideView.setVisibility(View.INVISIBLE);
		}
	}

	private void enableMagicShut() {
		MagicShutService.start(getApplicationContext());
		Preferences.putBoolean(getApplicationContext(), "magicShut_isOpen", true);
		ReportUtil.reportKey("magicShutAwake");
	}

	/**
	 * Defaults to true when nothing is stored, so a first launch shows the close button and the
	 * first click disables the feature.
	 */
	private boolean isMagicShutOpen() {
		return Preferences.getBooleanOr(getApplicationContext(), "magicShut_isOpen", true);
	}
	
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		actionBar.setCustomView(R.layout.custom_actionbar_magicshut);
		View actionBarView = actionBar.getCustomView();
		// Set backward action
		LinearLayout backButton = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
		View settingButton = actionBarView.findViewById(R.id.notification_setting_btn);
		
		backButton.setOnClickListener(new MagicShutBackListener(this));
		
		// Where notification listening is unsupported, the setting button is made invisible rather
		// than gone, so it keeps its space in the bar.
		if(NotificationListenerManager.isSupported()){
			settingButton.setOnClickListener(new MagicShutWhitelistListener(this));
		} else {
			settingButton.setVisibility(View.INVISIBLE);
		}
		
		TextView text = (TextView) actionBarView.findViewById(R.id.tv_title);
		if (typeface != null) {
			TypefaceUtil.applyTypefaceToViews(this.typeface, text);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
		// The action bar feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		window.requestFeature(Window.FEATURE_ACTION_BAR);

		PageLoader.load(this);

		
		setContentView(R.layout.activity_magic_shut);
		
		FrameLayout layout = (FrameLayout)findViewById(R.id.layout_magicshut);
		fakeWindowView = (ImageView)findViewById(R.id.iv_FakeSmallWindow);
		guideView = findViewById(R.id.guide_magicball_whitelist);
		
		this.typeface = TypefaceUtil.getTypeface();
		if (typeface != null) {
			TypefaceUtil.applyTypefaceToGroup(typeface, layout);
		}
		
		setupActionBar();
		// An open feature shows the close state, because the button then offers to turn it off.
		if (isMagicShutOpen()) {
			showCloseState();
		} else {
			showOpenState();
		}
		
			
		ImageButton magicShutBtn = (ImageButton) findViewById(R.id.btn_magicshut);
		magicShutBtn.setOnClickListener(this);
		
		// The guide shows only when notification listening is supported, this guide has not been
		// shown yet and the notification guide already has; it is marked shown at once, so it
		// appears on a single launch.
		if(NotificationListenerManager.isSupported() && !GuidePreferences.isMagicBallGuideShown(getApplicationContext()) && GuidePreferences.isNotificationGuideShown(getApplicationContext())){			
			setGuideVisible(true);
			GuidePreferences.setMagicBallGuideShown(getApplicationContext());
		} else {
			setGuideVisible(false);
		}
	}
	
	private void showOpenState() {
		TextView textView = (TextView) findViewById(R.id.tx_magicshut_btn);
		textView.setText(getResources().getString(R.string.btn_magicshut_open));
		ImageButton btn = (ImageButton) findViewById(R.id.btn_magicshut);
		btn.setImageResource(R.drawable.selector_btn_open);
	}
	
	private void showCloseState() {
		TextView textView = (TextView) findViewById(R.id.tx_magicshut_btn);
		textView.setText(getResources().getString(R.string.btn_magicshut_close));
		ImageButton btn = (ImageButton) findViewById(R.id.btn_magicshut);
		btn.setImageResource(R.drawable.selector_btn_close);
	}
	
	private void animateFakeWindow() {
			// Slides the view in from one own width to the right over 500 ms; one REVERSE repeat
			// then plays it back out, 1000 ms in all, and fill-after holds the last frame.
			TranslateAnimation am = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			am.setDuration(500);
			am.setRepeatMode(Animation.REVERSE);
			am.setRepeatCount(1);
			am.setFillAfter(true);
			fakeWindowView.startAnimation(am);
	}

	@Override
	public void onClick(View v) {
		if(isMagicShutOpen()) {
			disableMagicShut();
			showOpenState();
		} else {
			enableMagicShut();
			animateFakeWindow();
			showCloseState();
		}
	}
	
}
