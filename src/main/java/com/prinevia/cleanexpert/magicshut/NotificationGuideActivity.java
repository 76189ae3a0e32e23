/*
 * Runs a two-tap tutorial over a full-screen layout. The big ball enters with a scale-and-fade.
 * The first tap on the layout shrinks the big ball toward the small ball's right edge and changes
 * the guide text; the second hides the small ball, overlays a sample notification and posts
 * GuideActivityCloseTask after 200 ms. Later taps do nothing. onCreate also records in
 * GuidePreferences that the guide was shown and starts GuideActivityStartTask on a new thread.
 * showButtons fades the button row in, and a true shouldFinish makes the next onResume finish this
 * screen and open MagicShutActivity.
 */
package com.prinevia.cleanexpert.magicshut;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.drawer.MagicShutActivity;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;

public class NotificationGuideActivity extends Activity implements View.OnClickListener{

	private View mainLayout;
	private View bigBall;
	View smallBallLayout;
	private View smallBall;
	private TextView guideText;
	private View buttonLayout;
	private View nextButton;
	/**
	 * Counts taps on the main layout; onClick acts only when the count reaches 1 or 2.
	 */
	private int clickCount = 0;
	private Typeface typeface;

	protected boolean shouldFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action-bar feature must be requested before setContentView, or requestFeature
		// throws.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_notificaiton_guide);
		// The typeface is read before setupActionBar, which applies it to the title only when it
		// is not null.
		typeface = TypefaceUtil.getTypeface();
		setupActionBar();
		clickCount = 0;
		mainLayout = this.findViewById(R.id.main_layout);
		mainLayout.setOnClickListener(this);
		bigBall = this.findViewById(R.id.notification_guide_big_ball);
		// setAnimation schedules the entrance to run when the view is next drawn, whereas
		// startAnimation starts it at once.
		Animation anim = createEntranceAnimation(500);
		bigBall.setAnimation(anim);
		smallBall = this.findViewById(R.id.notification_guide_small_ball);
		smallBallLayout = this.findViewById(R.id.layout_small_ball);
		guideText = (TextView)findViewById(R.id.notificaiton_guide_text);
		buttonLayout = this.findViewById(R.id.notification_guide_btn_layout);
		nextButton = this.findViewById(R.id.notification_guide_btn);
		nextButton.setOnClickListener(new GetNotificationButtonClickListener(this));
		TypefaceUtil.applyTypefaceToGroup(typeface, (ViewGroup)buttonLayout);
		// Marks the guide as shown on every creation, before any tap.
		GuidePreferences.setNotificationGuideShown(this.getApplicationContext());
		// GuideActivityStartTask runs on its own thread, not the UI thread.
		new Thread(new GuideActivityStartTask(this)).start();
	}

	/**
	 * Scales from half size to full around the view centre while fading in, and fillAfter keeps
	 * the end state. duration is in milliseconds.
	 */
	private Animation createEntranceAnimation(long duration){
		ScaleAnimation scale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		AnimationSet set = new AnimationSet(true);
		set.setDuration(duration);
		set.setFillAfter(true);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.addAnimation(scale);
		set.addAnimation(alpha);
		return set;
	}

	/**
	 * Shrinks the view to nothing over 250 ms around the pivot (pX, pY). With ABSOLUTE, the pivot
	 * is given in pixels from the view's own left and top edges. fillAfter keeps the view at scale
	 * 0 afterwards.
	 */
	private Animation createShrinkAnimation(int pX, int pY){
		ScaleAnimation scale = new ScaleAnimation(1f,0f,1f,0f,Animation.ABSOLUTE,pX,Animation.ABSOLUTE,pY);
		scale.setDuration(250);
		scale.setFillAfter(true);
		return scale;
	}

	private void setupActionBar() {
		ActionBar actionBar = this.getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_magicshut);
		View actionBarView = actionBar.getCustomView();
		View backLayout = actionBarView.findViewById(R.id.ll_back);
		View settingLayout = actionBarView.findViewById(R.id.notification_setting_btn);
		// INVISIBLE hides the settings button but keeps its space in the bar layout.
		settingLayout.setVisibility(View.INVISIBLE);
		backLayout.setOnClickListener(new GuideCloseButtonClickListener(this));
		TextView titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		if(typeface != null)
			TypefaceUtil.applyTypefaceToViews(typeface, titleView);
	}

	private void showNotificationDemo(){
		smallBallLayout.setVisibility(View.INVISIBLE);
		addNotificationExample();
		Handler h = new Handler();
		// The Handler is created on the UI thread that runs onClick, so the close task runs there
		// 200 ms after the sample notification is added.
		h.postDelayed(new GuideActivityCloseTask(this), 200);
	}

	private void playSmallBallAnimation(){
		Log.d("NotificationGuideActivity", "step1()");
		// The pivot target is the small ball's right edge at half its height, converted to offsets
		// from the big ball's window position. Example: a small ball at (300, 400) sized 60x40
		// gives (360, 420); with the big ball at (100, 200), the pivot is (260, 220).
		int[] location1 = new int[2];
		smallBall.getLocationInWindow(location1);
		location1[0]+=smallBall.getWidth();
		location1[1]+=smallBall.getHeight()/2;
		int[] location2 = new int[2];
		bigBall.getLocationInWindow(location2);
		Animation anim = createShrinkAnimation(location1[0]-location2[0], location1[1]-location2[1]);
		// GuideAnimationListener receives this animation's start, end and repeat events.
		anim.setAnimationListener(new GuideAnimationListener(this));
		guideText.setText(getResources().getText(R.string.notification_guide_text_2));
		bigBall.startAnimation(anim);
	}

	@SuppressLint("InflateParams")
	private void addNotificationExample(){
		LayoutInflater factory = this.getLayoutInflater();
		// Inflating with a null parent drops the layout root's own LayoutParams, so the params
		// below supply the width, height, gravity and top margin.
		ViewGroup notification = (ViewGroup)factory.inflate(R.layout.notification_view, null);
		ImageView iv = (ImageView) notification.findViewById(R.id.notification_icon);
		TextView tv_title = (TextView) notification.findViewById(R.id.notification_title);
		TextView tv_message = (TextView) notification.findViewById(R.id.notification_message);
		iv.setImageResource(R.drawable.whatsapp_icon);
		tv_title.setText(getResources().getText(R.string.notification_example_title));
		tv_message.setText(getResources().getText(R.string.notification_example_message));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.notification_guide_window_margin_top);
		// addContentView adds the view on top of the existing content instead of replacing it; the
		// content frame is a FrameLayout, which is why FrameLayout.LayoutParams are used.
		addContentView(notification, params);
	}

	protected void showButtons() {
		buttonLayout.setVisibility(View.VISIBLE);
		// Reuses the entrance scale-and-fade, shortened to 300 ms.
		buttonLayout.startAnimation(createEntranceAnimation(300));
	}

	@Override
	public void onClick(View v) {
		Log.d("NotificationGuideActivity", "layout click()");
		clickCount++;
		switch (clickCount) {
			case 1:
				playSmallBallAnimation();
				break;
			case 2:
				showNotificationDemo();
				break;
			
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(shouldFinish) {
			// The screen finishes first, and MagicShutActivity is then started from the
			// still-valid context.
			this.finish();
			startActivity(new Intent(this, MagicShutActivity.class));
		}
	}

}
