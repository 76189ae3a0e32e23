/*
 * Floating panel that shows an app count and a second figure, and lets the user trigger a shut.
 * setup inflates the layout, fills both text views, picks the shut container as the animated view
 * and wires the listeners, so it must run before either animation. Both animations scale that
 * container about the floating ball bounds saved by the window manager: growing out of the ball on
 * entry and shrinking toward it on exit. The exit animation's listener notifies the manager and
 * clears the animating flag, which keeps the back key, outside taps and layout clicks from
 * starting overlapping exits.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.DensityUtil;
import com.prinevia.cleanexpert.main.manager.SleepManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MagicBigWindow extends FrameLayout {

    private final String tag = "MagicBigWindow";
    /**
     * Read from the inflated layout's params in setup; 0 until then.
     */
    public int bigWindowWidth;
    public int bigWindowHeight;

    private FrameLayout shutButton;

    Bitmap bitmap = null;
    MagicWindowManager controller = null;
    /**
     * Read by the touch listener to choose between shutting and the toast, and reported as
     * magicCloseApps.
     */
    int appCount;
    private int batteryLevel;
    private View animationView;
    /**
     * True from the start of an exit animation until BigWindowAnimationListener clears it at the
     * end.
     */
    boolean animating = false;

    public MagicBigWindow(Context context, MagicWindowManager controller){
        super(context);
        this.controller = controller;
    }

    /**
     * Starts sleep through SleepManager with argument 2, then reports the magicShut key and the
     * time, battery and app-count stats.
     */
    void shutDown(Context context){
        AppLogger.logInfo(tag, "going to shut");
        SleepManager.getInstance().startSleep(2);
        ReportUtil.reportKey("magicShut");
        reportShutStats(context);
    }

    private void setAnimationView(View animationView) {
        this.animationView = animationView;
    }

    /**
     * Tests whether the point (x, y), in button coordinates, lies strictly inside a circle centred
     * on the button with a radius of half its shorter side. Example: a 100x80 button gives radius
     * 40 and centre (50, 40). The point (80, 40) is 30 away and counts as inside, while (90, 40)
     * is exactly 40 away and does not.
     */
    final boolean isInsideCircle(int x, int y, int width_button, int height_button) {
        int minVal = height_button > width_button ? width_button  : height_button;
        int radius = minVal / 2;
        int w_middle = width_button/2;
        int h_middle = height_button/2;
        double distance = Math.sqrt(Math.abs(x - w_middle) * Math.abs(x - w_middle) + Math.abs(y - h_middle) * Math.abs(y - h_middle));
        AppLogger.logDebug("MagicBigWindow", "radius="+radius+" distance2radus="+distance+" x="+x+" y="+y);
        return radius > distance;
    }

    /**
     * 上报一键加速的时间,手机当前电量,加速了多少个应用
     */
    private void reportShutStats(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = sdf.format(System.currentTimeMillis());
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing to updates.
        Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Integer percentage of level over scale, e.g. level 45 of scale 50 gives 90. A missing
        // level gives 0, and a missing scale is taken as 100.
        int pre = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100)
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        ReportUtil.reportKeyValue("magicShutTime", time);
        ReportUtil.reportKeyCount("magicShutPower", pre);
        ReportUtil.reportKeyCount("magicCloseApps", appCount);
    }

    /**
     * Grows the shut container from zero to full size about the ball's position. The container's
     * left is assumed centred on screen, and its top is the status bar height plus 78dp.
     * bounds.right and bounds.bottom serve as the ball's width and height. Example: with a 1080
     * screen and a 600-wide container, the left is 240. A ball at left 1000 and width 60 lies on
     * the right half, so pivotx is 1000 - 240 + 60 = 820. For a ball on the left half, the pivot
     * sits on its left edge.
     */
    public void playEnterAnimation(){
        Bounds bounds = controller.getSavedBallBounds();
        int left = bounds.left;
        int top = bounds.top;
        int width_ball = bounds.right;
        int height_ball = bounds.bottom;
        // Measured unconstrained, so this is the view's natural width, not its laid-out width.
        ViewGroup.LayoutParams lp = getAnimationViewLayoutParams();
        int width_bigwindow = lp.width;
        int big_window_left = controller.getScreenWidth()/2 - width_bigwindow/2;
        int big_window_top = controller.getStatusBarHeight() + DensityUtil.dpToPx(AppInfo.getInstance().getContext(),78);
        int pivotx = 0;
        if(left > controller.getScreenWidth()/2){
            pivotx = left-big_window_left+width_ball;
        }else {
            pivotx = left-big_window_left;
        }
        int pivoty = top-big_window_top+height_ball/2;
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.ABSOLUTE, pivotx,
                ScaleAnimation.ABSOLUTE, pivoty);
        animation.setDuration(300);
        animation.setFillAfter(true);
        //动画是否保持动画结束时的状态，true表示保持，false表示不保持，默认false

        getAnimationView().startAnimation(animation);
    }

    /**
     * Must run before the window is animated, because getAnimationView returns null until
     * setAnimationView is called here.
     */
    public void setup(int appsNum, int batteryPre) {
        this.appCount = appsNum;
        this.batteryLevel = batteryPre;
        LayoutInflater.from(getContext()).inflate(R.layout.float_window_big, this);
        View layout =  findViewById(R.id.big_window_layout);
        bigWindowWidth = layout.getLayoutParams().width;
        bigWindowHeight = layout.getLayoutParams().height;
        shutButton =  findViewById(R.id.btn_big_window_shut);
        setAnimationView(shutButton);
        TextView apps =  findViewById(R.id.tx_float_win_apps);
        apps.setText(Integer.toString(this.appCount));
        TextView battery =  findViewById(R.id.tx_float_win_battery);
        // With no apps, the second figure is shown as 0 whatever batteryPre was.
        if(appsNum == 0){
            this.batteryLevel = 0;
        }
        battery.setText(Integer.toString(this.batteryLevel));

        ImageButton img_shut =  findViewById(R.id.imageShut);
        // Touches on the shut image go to BigWindowTouchListener, and a click anywhere on the
        // layout plays the exit animation.
        img_shut.setOnTouchListener(new BigWindowTouchListener(this, img_shut));
        layout.setOnClickListener(new BigWindowClickListener(this));
    }

    /**
     * Shrinks the container toward the ball, starting from where it currently sits on screen. The
     * pivot is the ball's position relative to that spot. The end scale is the ball width over the
     * container width, e.g. 60 / 600 gives 0.1.
     */
    public void playExitAnimation(){
        if(animating == false){
            // Set before the animation starts, so repeat calls during the 300 ms do nothing.
            animating = true;
            int left = 0;
            int top = 0;
            int[] location = new int[2];
            getAnimationView().getLocationOnScreen(location);
            left = location[0];
            top = location[1];
            Bounds bounds = controller.getSavedBallBounds();
            int ball_left = bounds.left;
            int ball_top = bounds.top;
            int width_ball = bounds.right;
            int height_ball = bounds.bottom;
            ViewGroup.LayoutParams lp = getAnimationViewLayoutParams();
            int width_bigwindow = lp.width;
            int pivotx = 0;
            if(ball_left > controller.getScreenWidth()/2){
                pivotx = ball_left-left+width_ball;
            }else {
                pivotx = ball_left-left;
            }
            int pivoty = ball_top-top+height_ball/2;
            // The cast makes this a float division; an int division would give 0 for any ball
            // narrower than the container.
            float scale = (float) width_ball/width_bigwindow;
            ScaleAnimation animation = new ScaleAnimation(1, scale, 1, scale, ScaleAnimation.ABSOLUTE, pivotx,
                    ScaleAnimation.ABSOLUTE, pivoty);
            animation.setDuration(300);
            // Keeps the shrunken state after the animation ends instead of snapping back to full
            // size.
            animation.setFillAfter(true);
            animation.setAnimationListener(new BigWindowAnimationListener(this));
            getAnimationView().startAnimation(animation);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the window through the exit animation and is consumed; other keys get
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            playExitAnimation();
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    public View getAnimationView() {
        return animationView;
    }

    /**
     * Remeasures the animation view on every call and returns new params of its natural size,
     * leaving the view's own params unchanged.
     */
    public ViewGroup.LayoutParams getAnimationViewLayoutParams() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        View mWindowLayout = getAnimationView();
        mWindowLayout.measure(w, h);
        int mWidth = mWindowLayout.getMeasuredWidth();
        int mHeight = mWindowLayout.getMeasuredHeight();
        return new FrameLayout.LayoutParams(mWidth, mHeight);
    }

}
