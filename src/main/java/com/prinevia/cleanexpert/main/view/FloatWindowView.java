/*
 * Drives an overlay that steps through a list of candidate package names, animating each package's
 * icon into a cutting frame while it counts progress, then shows a result or summary and reports
 * the outcome to SleepManager. The sleep process calls the ShutListener callbacks. onProgress
 * either runs the cut and counter animations at once or queues the index while an animation is
 * busy. Each call then asks SleepManager for the next step. The animation-end handler methods
 * advance aniIndex and, after the last icon, choose success or failure handling from
 * SleepManager's start type. Optional music, a volume toggle and a snow view start from
 * initVolume, and the timers and playback are wound down when the view is detached.
 */
package com.prinevia.cleanexpert.main.view;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.logic.AppEntry;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.DensityUtil;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.manager.ExitReason;
import com.prinevia.cleanexpert.main.manager.FloatWindowManager;
import com.prinevia.cleanexpert.main.manager.ShutListener;
import com.prinevia.cleanexpert.main.manager.SleepManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 新的桌面悬浮窗
 */
@SuppressLint("ViewConstructor")
public class FloatWindowView extends FrameLayout implements OnTouchListener,
		ShutListener {

	Application application;
	TextView titleText;
	View contentLayout;
	ImageView killBkgImage;
	ImageView killIcon;
	ImageView upImage;
	ImageView downImage;
	ImageView orangeImage;
	ImageView killingImage;
	ImageView lineImage;
	ImageButton shutButton;
	LinearLayout numberLayout;
	LinearLayout currentNumberLayout;
	TextView totalText;
	TextView currentText;
	TextView nextText;

	TextView tipsText;
	/**
	 * Pixels of the shut button's drawable, used by onTouch to hit-test touches against
	 * non-transparent pixels instead of the button's full rectangle.
	 */
	Bitmap buttonBitmap;
	/**
	 * Horizontal distance in pixels that the move animation shifts the icon left: half the screen
	 * width minus half the icon width.
	 */
	int iconOffset = 0;
	int killBkgHeight = 0;
	int downIconHeight = 0;

	/**
	 * Vertical travel of the up and down images in the cut animation. Both are derived from the
	 * kill background height in initIconPositions.
	 */
	int upOffset;
	int downOffset;
	int offsetMargin = 3;
	/**
	 * Built lazily on first use and then reused for every icon, so settings applied when it is
	 * built stay for every later run.
	 */
	AnimationSet moveIconAnimation;
	/**
	 * Number of candidate packages captured at construction. aniIndex reaching total - 1 marks the
	 * last icon.
	 */
	int total;
	int counter = 0;
	boolean stateFlag = false;
	Animation rotateAnimation;
	/**
	 * Index into iconList of the icon currently on screen. onDismissEndAnimation advances it by
	 * one per finished cut.
	 */
	int aniIndex = 0;
	/**
	 * Raw list of package name strings, read with a cast to String in getIconDrawable.
	 */
	List iconList = new ArrayList<>();
	Animation upAnimation;
	Animation downAnimation;
	/**
	 * True from the start of a move or cut animation until onIconMoveEndAnimation clears it. While
	 * it is set, progress indices are queued instead of drawn.
	 */
	boolean animating = false;
	/**
	 * FIFO queue of Integer progress indices received while animating. onIconMoveEndAnimation
	 * drains one entry per call.
	 */
	private List pendingProgress;
	Context context;
	RelativeLayout summaryLayout;
	LinearLayout powerLayout;
	LinearLayout flowLayout;
	private long powerPercent;
	private long flowPercent;
	boolean muted;
	/**
	 * Static, so every instance shares the last AudioManager and ringer mode read by initVolume.
	 */
	private static AudioManager audioManager;
	private static int ringerMode;
	boolean touchEnabled;
	int volumePercent;
	/**
	 * Set only by the calendar check in initVolume. It enables music, snow, and the alternate
	 * result button and hat.
	 */
	private boolean holidayMode;
	private ImageView hatIcon;

	/**
	 * Inflation must come first because every findViewById below and initIconPositions depend on
	 * the inflated hierarchy. initIconPositions also needs shutButton already bound to read its
	 * bitmap.
	 */
	public FloatWindowView(Context context, Application application) {
		super(context);
		pendingProgress = new ArrayList();
		volumePercent = 0;
		this.touchEnabled = false;
		this.holidayMode = false;

		this.context = context;
		this.application = application;

		AppLogger.logVerbose("FloatWindowNew", "enter FloatWindowNew");
		LayoutInflater.from(context).inflate(
				com.prinevia.cleanexpert.R.layout.float_windownew, this);
		titleText = (TextView) findViewById(com.prinevia.cleanexpert.R.id.tv_Title);
		contentLayout = findViewById(com.prinevia.cleanexpert.R.id.RelativeLayout2);
		killBkgImage = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.imageViewKillBkg);
		killIcon = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.kill_icon);
		upImage = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.image_up);
		downImage = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.image_down);
		orangeImage = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.imageViewOrange);
		killingImage = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.imageKilling);
		lineImage = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.image_line);
		shutButton = (ImageButton) findViewById(com.prinevia.cleanexpert.R.id.buttonShut);
		numberLayout = (LinearLayout) findViewById(com.prinevia.cleanexpert.R.id.linearLayoutNumber);
		currentNumberLayout = (LinearLayout) findViewById(com.prinevia.cleanexpert.R.id.layoutCurrentNumber);
		totalText = (TextView) findViewById(com.prinevia.cleanexpert.R.id.textViewTotal);
		currentText = (TextView) findViewById(com.prinevia.cleanexpert.R.id.textViewCurrent);
		nextText = (TextView) findViewById(com.prinevia.cleanexpert.R.id.textViewNext);
		tipsText = (TextView) findViewById(com.prinevia.cleanexpert.R.id.tvTips);

		Typeface typeface = TypefaceUtil.getTypeface();
		TypefaceUtil.applyTypefaceToViews(typeface, nextText);
		TypefaceUtil.applyTypefaceToViews(typeface, totalText);
		TypefaceUtil.applyTypefaceToViews(typeface, currentText);
		TypefaceUtil.applyTypefaceToViews(typeface, tipsText);
		shutButton.setOnTouchListener(this);
		// Measures views and fills iconList, so it must run before any icon animation reads
		// iconOffset or iconList.
		initIconPositions();
		startRotateAnimation();
		initVolume();
		// total and iconList are both taken from getCandidatePackages. For the two to agree, that
		// list must not change between these calls.
		total = AppDataManager.getInstance().getCandidatePackages().size();
		totalText.setText(String.valueOf(total));
		powerPercent = AppDataManager.getInstance().getUsagePercent(1);
		flowPercent = AppDataManager.getInstance().getUsagePercent(2);
		String tips[] = this.context.getResources().getStringArray(
				com.prinevia.cleanexpert.R.array.shut_progress_tips_array);
		tipsText.setText(tips[0]);

		AppLogger.logVerbose("FloatWindowNew", "leave FloatWindowNew");
	}

	/**
	 * Moves volumePercent by step, clamped to 0..100, then maps it to a gain on a log curve and
	 * applies it to both channels.
	 */
	final void adjustVolume(MediaPlayer mediaPlayer, int step) {
		volumePercent += step;
		if (volumePercent < 0)
			volumePercent = 0;
		else if (volumePercent > 100)
			volumePercent = 100;
		// f = 1 - ln(100 - v) / ln(100). For v=0 this gives 0. For v=50, ln50/ln100 ≈ 0.85, so f ≈
		// 0.15. For v=90 it gives 0.5. For v=100, ln(0) is negative infinity, f becomes positive
		// infinity, and the clamp below turns it into 1.
		float f = 1.0F - (float) Math.log(100 - volumePercent)
				/ (float) Math.log(100D);
		if (f < 0.0F) {
			f = 0.0F;
		} else {
			if (f > 1.0F) {
				f = 1.0F;
			}
		}
		mediaPlayer.setVolume(f, f);
	}

	/**
	 * Resolves the package name at index through AppDataManager's AppEntry and then its icon. A
	 * missing entry or an out-of-range index throws, which the caller catches.
	 */
	private Drawable getIconDrawable(int index) {
		AppEntry appEntry = AppDataManager.getInstance().getAppInfo(
				(String) iconList.get(index));
		Drawable drawable = AppDataManager.getInstance().getAppIcon(
				appEntry.packageName);
		return drawable;
	}

	/**
	 * The index argument only affects the start offset when the set is first built and appears in
	 * the log. The drawable shown always comes from aniIndex.
	 */
	private void showMoveIconAnimation(int index) {
		AppLogger.logVerbose("FloatWindowNew", "enter showMoveIconAni");
		AppLogger.logVerbose("FloatWindowNew",
				String.format("showMoveIconAni index=%d mAniIndex=%d", index,
						aniIndex));
		animating = true;
		// The set scales the icon from 0.6 to full size about its centre while sliding it
		// iconOffset pixels left over 350 ms. fillAfter keeps it at the end position.
		if (moveIconAnimation == null) {
			moveIconAnimation = new AnimationSet(true);
			ScaleAnimation scaleanimation = new ScaleAnimation(0.6F, 1F, 0.6F,
					1F, 0.5F, 0.5F);
			scaleanimation.setDuration(350L);
			TranslateAnimation translateanimation = new TranslateAnimation(0F,
					-iconOffset, 0F, 0F);
			translateanimation.setDuration(350L);
			moveIconAnimation.addAnimation(scaleanimation);
			moveIconAnimation.addAnimation(translateanimation);
			moveIconAnimation.setFillAfter(true);
			// The 50 ms delay is applied only when the set is built during the first call with
			// index 0, and it persists on the reused set.
			if (index == 0)
				moveIconAnimation.setStartOffset(50L);
			moveIconAnimation
					.setAnimationListener(new AnimationEndStopListener(this));
		}

		// The drawable is swapped after the animation starts. If the lookup throws, the error is
		// logged and the icon keeps its previous image.
		killIcon.startAnimation(moveIconAnimation);
		try {
			killIcon.setImageDrawable(getIconDrawable(aniIndex));
		} catch (Exception e) {
			AppLogger.logInfo("FloatWindowNew", e.getStackTrace().toString());
		}
		AppLogger.logVerbose("FloatWindowNew", "leave showMoveIconAni");
	}

	/**
	 * Measures the icon, background and cut images unconstrained to get their natural sizes. Those
	 * sizes give the offsets used by the move and cut animations.
	 */
	private void initIconPositions() {
		AppLogger.logVerbose("FloatWindowNew", "enter initCalcUIPosition");
		int widthSpec;
		int heightSpec;
		int screenWidth;
		int screenHeight;
		int iconWidth;
		int upImageHeight;
		// Assumes the button's drawable is a BitmapDrawable. Any other drawable type makes this
		// cast throw during construction.
		buttonBitmap = ((BitmapDrawable) shutButton.getDrawable()).getBitmap();
		iconList.addAll(AppDataManager.getInstance().getCandidatePackages());
		// UNSPECIFIED lets each view report its natural size. These sizes are needed before layout
		// has run.
		widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		killIcon.measure(widthSpec, heightSpec);
		killBkgImage.measure(widthSpec, heightSpec);
		downImage.measure(widthSpec, heightSpec);
		upImage.measure(widthSpec, heightSpec);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		iconWidth = DensityUtil.dpToPx(context, 56f);
		// Example: on a 1080 px wide screen where the icon width comes to 168 px, iconOffset = 540
		// - 84 = 456.
		iconOffset = screenWidth / 2 - iconWidth / 2;
		killBkgHeight = killBkgImage.getMeasuredHeight();
		upImageHeight = upImage.getMeasuredHeight();
		downIconHeight = downImage.getMeasuredHeight();
		// Example: with a 200 px background, a 60 px up image and the margin of 3, upOffset = 100
		// - 60 + 3 = 43. downOffset uses the down image height the same way.
		upOffset = killBkgHeight / 2 - upImageHeight + offsetMargin;
		downOffset = killBkgHeight / 2 - downIconHeight + offsetMargin;
		AppLogger.logVerbose("FloatWindowNew", String.format(
				"init iconWidth=%d mIconOffset=%d, screenWidth=%d screenHeight=%d",
				new Object[] { Integer.valueOf(iconWidth),
						Integer.valueOf(iconOffset), Integer.valueOf(screenWidth),
						Integer.valueOf(screenHeight) }));
		AppLogger.logVerbose("FloatWindowNew", "leave initCalcUIPosition");
	}

	/**
	 * The up image slides down by upOffset + 1 px and the down image slides up by downOffset px
	 * over 300 ms, so the two meet around the middle of the background.
	 */
	private void showCutAnimation() {
		animating = true;
		if (upAnimation == null) {
			// Built once from the offsets computed at construction, so later size changes do not
			// affect it.
			upAnimation = new TranslateAnimation(0F, 0F, 0F, upOffset + 1.0F);
			upAnimation.setFillAfter(true);
			upAnimation.setFillEnabled(true);
			upAnimation.setDuration(300L);
		}
		if (downAnimation == null) {
			// Only the down half carries an end listener, so the cut's completion is tied to this
			// animation.
			downAnimation = new TranslateAnimation(0F, 0F, 0F, -downOffset);
			downAnimation.setFillAfter(true);
			downAnimation.setFillEnabled(true);
			downAnimation.setDuration(300L);
			downAnimation
					.setAnimationListener(new AnimationEndResumeListener(this));
		}
		AppLogger.logVerbose("FloatWindowNew", (new StringBuilder())
				.append("showCutAni mUpOffset=").append(upOffset)
				.append(" mDownOffset=").append(downOffset).toString());
		// Clearing first makes a cut that is already running restart from the beginning instead of
		// continuing.
		upImage.clearAnimation();
		downImage.clearAnimation();
		upImage.startAnimation(upAnimation);
		downImage.startAnimation(downAnimation);
	}

	/**
	 * The animation is loaded once. The 0.5 alpha is applied only on that first load.
	 */
	private void startRotateAnimation() {
		if (rotateAnimation == null) {
			rotateAnimation = AnimationUtils.loadAnimation(context,
					com.prinevia.cleanexpert.R.anim.rotate_killing);
			killingImage.setAlpha(0.5F);
		}
		killingImage.startAnimation(rotateAnimation);
		AppLogger.logVerbose("FloatWindowNew",
				"mImageRotate.startAnimation(mRangeMaskAni);");
	}

	/**
	 * Ends the sleep after a cancel or failure. The start type decides what happens first: type 1
	 * pushes widget state 1, type 3 sends the failure broadcast, and types 0 and 2 just stop. Any
	 * other value does nothing.
	 */
	private void performShutAction() {
		SleepManager manager;
		manager = SleepManager.getInstance();
		int startType = SleepManager.getShutStartType();
		switch (startType) {
		case 0:
			SleepManager.getInstance().stopSleep(ExitReason.HOME_KEY_EXIT);
			break;
		case 1:
			manager.updateWidget(1, null);
			manager.stopSleep(ExitReason.HOME_KEY_EXIT);
			break;
		case 2:
			manager.stopSleep(ExitReason.HOME_KEY_EXIT);
			break;
		case 3:
			manager.sendActionBroadcast("com.prinevia.cleanexpert.ACTION_POCKETSHUT_FAILED");
			manager.stopSleep(ExitReason.HOME_KEY_EXIT);
			break;
		default:
			break;
		}
		return;
	}

	/**
	 * Decides whether music starts muted and binds the volume toggle. Inside the calendar window,
	 * and unless the start type is 3, it also starts playback on a separate thread and drives the
	 * snow view.
	 */
	private void initVolume() {
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		ringerMode = audioManager.getRingerMode();
		// Silent ringer mode forces mute whatever the saved preference says.
		if (ringerMode == AudioManager.RINGER_MODE_SILENT)
			muted = true;
		else
			muted = Preferences.getBooleanOr(getContext(), "IsSongMute", false);
		hatIcon = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.iv_hat);
		volumeIcon = (ImageView) findViewById(com.prinevia.cleanexpert.R.id.iv_volume);
		volumeIcon.setOnClickListener(new MuteToggleClickListener(this));

		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		// Time.month is zero-based, so the month value is compared in that numbering.
		if (2015 == t.year && 11 == t.month && 21 <= t.monthDay
				&& 26 >= t.monthDay) {
			holidayMode = true;
		}

		// Start type 3 never gets the volume icon, music or snow, even inside the holiday window.
		if (SleepManager.getShutStartType() != 3) {
			if (holidayMode) {
				if (muted) {
					volumeIcon
							.setImageResource(com.prinevia.cleanexpert.R.drawable.audio_mute);
					volumeIcon.setBackground(null);
				} else {
					volumeIcon.setImageDrawable(null);
					volumeIcon
							.setBackgroundResource(com.prinevia.cleanexpert.R.anim.volume_ani);
					((AnimationDrawable) volumeIcon.getBackground()).start();
				}
				volumeIcon.setVisibility(View.VISIBLE);

				// Playback is started off the UI thread, so mediaPlayer may still be null when the
				// fade timers or onDetachedFromWindow check it.
				new Thread(new PlaybackRunnable(this)).start();
				snowView = (SnowView) findViewById(com.prinevia.cleanexpert.R.id.snowview1);
				snowController = new SnowViewHandler(snowView);
				snowTimer = new Timer();
				// Redraw runs every 33 ms, roughly 30 frames per second. The timer is cancelled in
				// onDetachedFromWindow.
				snowTimer.schedule(new RedrawTask(this), 33L, 33L);
			}
		}
	}

	ImageView volumeIcon;
	Timer snowTimer;
	MediaPlayer mediaPlayer;
	private SnowView snowView;
	SnowViewHandler snowController;

	/**
	 * Acts only when touchEnabled is set, and returns true only when the touch lands on a
	 * non-transparent pixel of the button bitmap.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		boolean handled = false;
		if (this.touchEnabled) {
			int x = (int) motionevent.getX();
			int y = (int) motionevent.getY();
			// performClick on release keeps click accessibility events firing even though the
			// click is handled here.
			if (motionevent.getAction() == MotionEvent.ACTION_UP)
				view.performClick();
			boolean hit = false;
			try {
				// View-local touch coordinates are used directly as bitmap coordinates.
				// Coordinates outside the bitmap make getPixel throw, and the throw is treated as
				// a miss.
				hit = buttonBitmap.getPixel(x, y) != 0;
			} catch (Exception ex) {
			}
			// The hit test runs for every action type, so the first event over an opaque pixel
			// stops the sleep and reports the click.
			if (hit) {
				SleepManager.getInstance().stopSleep(ExitReason.HOME_KEY_EXIT);
				ReportUtil.reportKey("ClickFinish");
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Does nothing while mediaPlayer is null. Otherwise it runs FadeInTask immediately and then
	 * every 10 ms on a daemon timer that is handed to the task.
	 */
	final void startUpOffsetTimer() {
		if (mediaPlayer != null) {
			Timer timer = new Timer(true);
			timer.schedule(new FadeInTask(this, timer), 0L, 10L);
		}
	}

	/**
	 * Same scheduling as startUpOffsetTimer but with FadeOutTask. It is used to wind the music
	 * down on detach.
	 */
	private void startDownOffsetTimer() {
		if (mediaPlayer != null) {
			Timer timer = new Timer(true);
			timer.schedule(new FadeOutTask(this, timer), 0L, 10L);
		}
	}

	/**
	 * Called per finished step. Busy animations cause the index to be queued, so indices are drawn
	 * in arrival order and none is dropped.
	 */
	@Override
	public void onProgress(int index) {
		AppLogger.logVerbose("FloatWindowNew",
				String.format("onSleepProgress index:%d", index));
		if (animating) {
			pendingProgress.add(index);
		} else {
			showCutAnimation();
			showProgress(index);
		}
		// SleepManager is asked to continue whether the index was drawn or queued, so the sleep
		// process does not wait for the animations.
		notifyManagerSleep();
	}

	@Override
	public void onSleepStart() {
		AppLogger.logVerbose("FloatWindowNew", "onSleepStart");

	}

	/**
	 * Index 0 only fades in the number layout, and only the first time. Higher indices slide the
	 * current-number layout and cross-fade the two digits over 500 ms.
	 */
	public void showProgress(int index) {
		Animation fadeInAnimation;
		Animation moveAnimation;
		Animation hideAnimation;
		Animation showAnimation;
		if (index == 0) {
			// alphaShown makes the initial fade-in happen at most once per view, even if index 0
			// arrives again.
			if (!alphaShown) {
				alphaShown = true;
				fadeInAnimation = AnimationUtils.loadAnimation(context,
						com.prinevia.cleanexpert.R.anim.alpha_show);
				fadeInAnimation
						.setAnimationListener(new AnimationEndHideListener(this));
				numberLayout.startAnimation(fadeInAnimation);
			}
		} else {
			moveAnimation = AnimationUtils.loadAnimation(context,
					com.prinevia.cleanexpert.R.anim.translate_cur_number);
			moveAnimation.setDuration(500);
			currentNumberLayout.startAnimation(moveAnimation);
			// The counter shows index as current and index+1 as next. For index=3 that is "3" and
			// "4".
			currentText.setText(String.valueOf(index));
			nextText.setText(String.valueOf(index + 1));
			hideAnimation = AnimationUtils.loadAnimation(context,
					com.prinevia.cleanexpert.R.anim.alpha_hide);
			showAnimation = AnimationUtils.loadAnimation(context,
					com.prinevia.cleanexpert.R.anim.alpha_show);
			hideAnimation.setDuration(500);
			showAnimation.setDuration(500);
			nextText.startAnimation(showAnimation);
			currentText.startAnimation(hideAnimation);
		}
	}

	/**
	 * Guards the single initial fade-in of numberLayout in showProgress.
	 */
	private boolean alphaShown = false;

	@Override
	public void onFinish() {
		AppLogger.logVerbose("FloatWindowNew", "onSleepFinish");
	}

	/**
	 * Cancel and failure both end through performShutAction. Neither shows a result view.
	 */
	@Override
	public void onCancel() {
		AppLogger.logVerbose("FloatWindowNew", "onSleepCancel");
		performShutAction();
	}

	@Override
	public void onFail() {
		AppLogger.logVerbose("FloatWindowNew", "onSleepFailed");
		performShutAction();
	}

	/**
	 * Clears the busy flag and replays at most one queued index. The next end event drains the
	 * following one.
	 */
	public void onIconMoveEndAnimation() {
		AppLogger.logVerbose("FloatWindowNew", "enter onIconMoveEndAnimation");
		animating = false;
		// With an empty queue the view stays idle until onProgress brings a new index.
		if (pendingProgress.size() > 0) {
			int index = ((Integer) pendingProgress.get(0)).intValue();
			pendingProgress.remove(0);
			showCutAnimation();
			showProgress(index);
		}
		AppLogger.logVerbose("FloatWindowNew", "leave onIconMoveEndAnimation");
	}

	/**
	 * Stops the icon and cut animations, then plays the dismiss animation on the line image with
	 * fillAfter so the line stays in its final state.
	 */
	public void onUpAniEndAnimation() {
		Animation animation;
		AppLogger.logVerbose("FloatWindowNew", "enter onUpAniEndAnimation");
		killIcon.clearAnimation();
		AppLogger.logVerbose("FloatWindowNew",
				(new StringBuilder()).append("onUpAniEndAnimation duration ")
						.append(500L).toString());
		animation = AnimationUtils.loadAnimation(context,
				com.prinevia.cleanexpert.R.anim.dismiss);
		long duration = 500L;
		animation.setDuration(duration);

		animation.setFillAfter(true);
		upImage.clearAnimation();
		downImage.clearAnimation();
		// The line image is made visible just before its dismiss animation starts.
		lineImage.setVisibility(View.VISIBLE);
		lineImage.startAnimation(animation);
		animation.setAnimationListener(new AnimationEndRestartListener(this));
		AppLogger.logVerbose("FloatWindowNew", String.format(
				"onUpAniEndAnimation mAniIndex=%d mTotal=%d", new Object[] {
						Integer.valueOf(aniIndex), Integer.valueOf(total) }));
		AppLogger.logVerbose("FloatWindowNew", "leave onUpAniEndAnimation");
	}

	/**
	 * Either advances to the next icon or, after the last one, settles the outcome based on
	 * SleepManager.isFailed and the start type.
	 */
	public void onDismissEndAnimation() {
		AppLogger.logVerbose(
				"FloatWindowNew",
				String.format("onDismissEndAnimation mAniIndex=%d mTotal=%d",
						new Object[] { Integer.valueOf(aniIndex),
								Integer.valueOf(total) }));
		String tips[] = context.getResources().getStringArray(
				com.prinevia.cleanexpert.R.array.shut_progress_tips_array);
		// The tip changes every three icons and wraps around. For aniIndex 0 or 1 it is tip 0, for
		// aniIndex 2 it is tip 1 (3/3), and for aniIndex 5 it is tip 2. With four tips, aniIndex
		// 11 gives 12/3 % 4 = 0.
		tipsText.setText(tips[(1 + aniIndex) / 3 % tips.length]);
		// With total equal to 1, the first dismiss already takes the final branch.
		if (total - 1 == aniIndex) {
			SleepManager sleepmanager = SleepManager.getInstance();
			if (!sleepmanager.isFailed()) {
				int startType = SleepManager.getShutStartType();
				AppLogger.logVerbose("FloatWindowNew",
						(new StringBuilder())
								.append("onDismissEndAnimation sleep success shutType=")
								.append(startType).toString());
				sleepmanager.updateWidget(0, null);
				if (startType == 2) {
					sleepmanager
							.sendActionBroadcast("com.prinevia.cleanexpert.floatwindow.SHUT_SUCCESSED");
					sleepmanager.stopSleep(ExitReason.HOME_KEY_EXIT);
				} else if (startType == 3) {
					sleepmanager
							.sendActionBroadcast("com.prinevia.cleanexpert.ACTION_POCKETSHUT_SUCCESSED");
					sleepmanager.stopSleep(ExitReason.HOME_KEY_EXIT);
				} else {
					showResultView();
				}
			} else {
				int startType = SleepManager.getShutStartType();

				AppLogger.logVerbose("FloatWindowNew",
						(new StringBuilder())
								.append("onDismissEndAnimation sleep failed shutType=")
								.append(startType).toString());
				// Widget state 1 is pushed before the start type is examined, so it is sent even
				// for start types the switch ignores.
				sleepmanager.updateWidget(1, null);
				switch (startType) {
				case 0: {
					SleepManager.getInstance().stopSleep(
							ExitReason.HOME_KEY_EXIT);
					break;
				}
				case 1: {
					sleepmanager.stopSleep(ExitReason.HOME_KEY_EXIT);
					break;
				}
				case 2: {
					sleepmanager.stopSleep(ExitReason.HOME_KEY_EXIT);
					break;
				}
				case 3: {
					sleepmanager
							.sendActionBroadcast(
									"com.prinevia.cleanexpert.ACTION_POCKETSHUT_FAILED");
					sleepmanager.stopSleep(ExitReason.HOME_KEY_EXIT);
					break;
				}
				default: {
					break;
				}
				}

			}
		} else {
			// Moving to the next icon restarts the shared move animation with the new aniIndex.
			aniIndex = aniIndex + 1;
			showMoveIconAnimation(aniIndex);
		}
	}

	public void showNumberLayout() {
		numberLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Cross-fades the killing ring out and the other circle in over 300 ms, fades out the number
	 * layout and brings in the shut button. The icon and cut images are hidden.
	 */
	public void showResultView() {
		orangeImage
				.setImageResource(com.prinevia.cleanexpert.R.drawable.circle_blue);
		killingImage
				.setImageResource(com.prinevia.cleanexpert.R.drawable.circle_orange);
		Animation killingHideAnimation = AnimationUtils.loadAnimation(context,
				com.prinevia.cleanexpert.R.anim.alpha_hide);
		Animation orangeShowAnimation = AnimationUtils.loadAnimation(context,
				com.prinevia.cleanexpert.R.anim.alpha_show);
		killingHideAnimation.setDuration(300L);
		orangeShowAnimation.setDuration(300L);
		killingHideAnimation.setAnimationListener(new AnimationEndAdvanceListener(this));
		orangeImage.startAnimation(orangeShowAnimation);
		killingImage.startAnimation(killingHideAnimation);
		Animation numberHideAnimation = AnimationUtils.loadAnimation(context,
				com.prinevia.cleanexpert.R.anim.alpha_hide);
		numberHideAnimation.setAnimationListener(new AnimationEndNextListener(this));

		// The number layout's fade shortens to 300 ms only while a shut is in progress. Otherwise
		// the duration from the animation resource stays.
		if (SleepManager.isShutInProgress())
			numberHideAnimation.setDuration(300L);
		numberLayout.startAnimation(numberHideAnimation);
		shutButton.setVisibility(View.VISIBLE);

		// Holiday mode swaps the button image and reveals the hat.
		if (holidayMode) {
			shutButton.setImageResource(com.prinevia.cleanexpert.R.drawable.smile);
			hatIcon.setVisibility(View.VISIBLE);
		} else {
			shutButton
					.setImageResource(com.prinevia.cleanexpert.R.drawable.result_btn);
		}

		Animation buttonAnimation = AnimationUtils.loadAnimation(context,
				com.prinevia.cleanexpert.R.anim.set_ok);
		buttonAnimation.setDuration(300L);
		shutButton.startAnimation(buttonAnimation);
		// INVISIBLE keeps the hidden views' space in the layout, so the result view does not
		// shift.
		upImage.setVisibility(View.INVISIBLE);
		downImage.setVisibility(View.INVISIBLE);
		killIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets the killing ring after its fade-out: the animation is cleared, alpha is restored to
	 * full, and the ring shows the shining image before its shine cycle starts.
	 */
	public void onOrangeHideEndAnimation() {
		AppLogger.logVerbose("FloatWindowNew", String
				.format("enter onOrangeHideEndAnimation"));
		killingImage.clearAnimation();
		killingImage.setAlpha(1.0F);
		killingImage.setVisibility(View.VISIBLE);
		killingImage
				.setImageResource(com.prinevia.cleanexpert.R.drawable.circle_blue_shining);
		startOrangeShiningAnimation();
		AppLogger.logVerbose("FloatWindowNew", String
				.format("leave onOrangeHideEndAnimation"));
	}

	/**
	 * A fresh one-second fade-in is created on each call, so every shine cycle starts from fully
	 * transparent.
	 */
	public void startOrangeShiningAnimation() {
		Animation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(1000L);
		animation.setAnimationListener(new AnimationEndPreviousListener(this));
		killingImage.startAnimation(animation);
	}

	public void repeatShining() {
		startOrangeShiningAnimation();
	}

	/**
	 * A one-second fade-out of the ring, the counterpart to startOrangeShiningAnimation.
	 */
	public void fadeOutOrange() {
		Animation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(1000L);
		animation.setAnimationListener(new AnimationEndResetListener(this));
		killingImage.startAnimation(animation);
	}

	/**
	 * The bundle carries the usage percents read at construction under the keys data and power.
	 */
	public void finishShutting() {
		SleepManager sleepmanager;
		Bundle bundle;
		sleepmanager = SleepManager.getInstance();
		bundle = new Bundle();
		bundle.putLong("data", flowPercent);
		bundle.putLong("power", powerPercent);
		// During an in-progress shut, results go to the widget and the sleep stops. Otherwise the
		// summary is shown inside this view.
		if (SleepManager.isShutInProgress()) {
			sleepmanager.updateWidget(0, bundle);
			SleepManager.getInstance().stopSleep(ExitReason.HOME_KEY_EXIT);
		} else {
			showSummaryInfo();
		}
	}

	/**
	 * Replaces the number and tips area with an inflated summary panel. The flow row slides in 300
	 * ms after the power row.
	 */
	public void showSummaryInfo() {
		AppLogger.logVerbose("FloatWindowNew", "enter showSummeryInfo");
		FloatWindowManager.toggleFloatWindowFlag(getContext());
		numberLayout.setVisibility(View.GONE);
		tipsText.setVisibility(View.GONE);
		Animation powerAnimation;
		Animation flowAnimation;
		ViewStub viewstub = (ViewStub) findViewById(com.prinevia.cleanexpert.R.id.stubSummaryInfo);
		// ViewStub.inflate swaps the stub out of the hierarchy, so this method can run only once
		// per view. A second call finds no stub.
		summaryLayout = (RelativeLayout) viewstub.inflate();
		summaryLayout.setVisibility(View.VISIBLE);
		powerAnimation = AnimationUtils.loadAnimation(context,
				com.prinevia.cleanexpert.R.anim.translate_msg);
		powerLayout = (LinearLayout) findViewById(com.prinevia.cleanexpert.R.id.layoutPower);
		powerLayout.startAnimation(powerAnimation);
		flowAnimation = AnimationUtils.loadAnimation(context,
				com.prinevia.cleanexpert.R.anim.translate_msg);
		// The 300 ms start offset staggers the flow row behind the power row, which uses the same
		// animation resource.
		flowAnimation.setStartOffset(300L);
		flowAnimation.setAnimationListener(new AnimationEndFlagListener(this));
		flowLayout = (LinearLayout) findViewById(com.prinevia.cleanexpert.R.id.layoutFlow);
		flowLayout.startAnimation(flowAnimation);
		TextView powerText = (TextView) findViewById(com.prinevia.cleanexpert.R.id.textViewPower);
		powerText.setText(powerPercent + "%");

		TextView flowText = (TextView) findViewById(com.prinevia.cleanexpert.R.id.textViewFlow);
		flowText.setText(flowPercent + "%");

		TextView powerLabel = (TextView) findViewById(com.prinevia.cleanexpert.R.id.power_lable);
		TextView flowLabel = (TextView) findViewById(com.prinevia.cleanexpert.R.id.flow_label);
		Typeface typeface = TypefaceUtil.getTypeface();
		TypefaceUtil.applyTypefaceToViews(typeface, flowText);
		TypefaceUtil.applyTypefaceToViews(typeface, powerText);
		TypefaceUtil.applyTypefaceToViews(typeface, powerLabel);
		TypefaceUtil.applyTypefaceToViews(typeface, flowLabel);
		AppLogger.logVerbose("FloatWindowNew", "leave showSummeryInfo");
	}

	/**
	 * Lets SleepManager move on to its next step.
	 */
	public void notifyManagerSleep() {
		SleepManager.getInstance().sleepNext();
	}

	/**
	 * Shifts the title and content down by the system status bar height, then starts the first
	 * icon and the counter if there is anything to process.
	 */
	@Override
	protected void onAttachedToWindow() {
		AppLogger.logInfo("FloatWindowNew", "onAttachedToWindow Enter");
		super.onAttachedToWindow();
		// If the hidden dimension cannot be read, the stack trace is printed and the layout keeps
		// its unshifted position.
		try {
			// 通过反射读取系统状态栏高度，将标题和内容下移
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int statusBarHeightId = (Integer) field.get(obj);
			int statusBarHeight = this.context.getResources()
					.getDimensionPixelSize(statusBarHeightId);
			this.titleText.setTranslationY(statusBarHeight);
			this.contentLayout.setTranslationY(statusBarHeight);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// With no candidates, no icon or counter animation starts and no ProcessRunnable is
		// posted.
		if (total > 0) {
			showMoveIconAnimation(0);
			showProgress(0);
			new Handler().postDelayed(new ProcessRunnable(this), 10L);
		}
		AppLogger.logInfo("FloatWindowNew", "onAttachedToWindow Leave");
	}

	/**
	 * Stops the snow redraw and the music before the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		AppLogger.logInfo("FloatWindowNew", "onDetachedFromWindow Enter");

		if (snowTimer != null)
			snowTimer.cancel();
		// When muted, playback is stopped at once. Otherwise it is faded out by the 10 ms timer
		// task, which does nothing if no player exists.
		if (muted) {
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.stop();
		} else {
			startDownOffsetTimer();
		}
		super.onDetachedFromWindow();
		AppLogger.logInfo("FloatWindowNew", "onDetachedFromWindow Leave");
	}

}
