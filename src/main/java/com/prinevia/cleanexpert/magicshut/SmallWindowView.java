/*
 * A draggable floating ball, shown in its own overlay window, that rests against the left or right
 * screen edge and is partly tucked off screen. It moves by changing x and y on a
 * WindowManager.LayoutParams shared with MagicWindowManager, which must be handed in through
 * setParams before any move, layout or data call. Touches go first to a FlingDetector that calls
 * onFling back. Otherwise the window follows the finger; a tap opens the guide, the notification
 * list or the big window depending on mode; and any other release snaps to the edge of the half
 * the ball ends in.
 */
package com.prinevia.cleanexpert.magicshut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.DensityUtil;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;

import java.util.List;

public class SmallWindowView extends FrameLayout implements OnClickListener,
        FlingListener {
    Point screenSize = new Point();
    private WindowManager windowManager;
    /**
     * 0 after setCount, 1 after setData, and 2 for the notification guide icon. Once it is 2,
     * setCount and setData only reshow the guide.
     */
    private int mode;
    /**
     * Set from ACTION_DOWN until ACTION_UP or a fling; onLayout skips its display size check while
     * this or flinging is set.
     */
    private boolean touching = false;
    private int count = 0;
    private int battery = 1;
    private SmallBall ball;
    private ViewGroup.LayoutParams animationParams = new ViewGroup.LayoutParams(
            0, 0);
    public int[] location = new int[2];
    private View animationView = null;
    private FlingDetector gestureTracker;
    private int targetX;
    private float targetY;
    private int fromX;
    private int fromY;
    public int ballWidth;
    public int ballHeight;
    private WindowManager.LayoutParams params;
    /**
     * Drag bounds from updateLayoutBounds; minLayoutX can be negative, so the ball can sit partly
     * off the left edge.
     */
    private int maxLayoutX;
    private int maxLayoutY;
    /**
     * Window size padded by the safety offset on both sides and by dy above and below; only
     * updateDrawIn applies it.
     */
    private int windowWidth;
    private int windowHeight;
    private int minLayoutX;
    private int minLayoutY;
    MagicWindowManager magicManager = null;
    private PointF curPoint = new PointF();
    private PointF downPoint = new PointF();
    /**
     * Touch point inside the view at ACTION_DOWN, so a drag keeps the finger on the same spot of
     * the ball.
     */
    private PointF offsetPoint = new PointF();
    private boolean flinging = false;
    private final int ballSize;
    /**
     * Slower flings are scaled up to this speed; see onFling.
     */
    private float maxSpeed;

    public SmallWindowView(Context context, MagicWindowManager mgr) {
        super(context);
        ballSize = DensityUtil.dpToPx(context, 37);
        maxSpeed = DensityUtil.dpToPxFloat(context, 1500.0F);
        // Set before updateLayoutBounds below, which reads the screen size and status bar height
        // from it.
        magicManager = mgr;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.float_window_small, this);
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        ball = (SmallBall) findViewById(R.id.ball);
        updateLayoutBounds();
        setAnimationView(ball);
        this.setOnClickListener(this);
        gestureTracker = new FlingDetector(context);
        gestureTracker.setListener(this);
        // Mode 2 is chosen only when all four checks pass; otherwise the mode starts at 0.
        if (NotificationListenerManager.isSupported()
                && !GuidePreferences.isNotificationGuideShown(context) && !GuidePreferences.isNotificationBallGuideClicked(context)
                && GuidePreferences.isInstalledOverThreeDays(context)) {
            mode = 2;
        }
    }

    /**
     * Measures the layout unconstrained and derives the bounds. Example: a 1080x1920 screen, a
     * 60px status bar, ballSize 111, a measured 90x90 and drawIn 24 give dx = dy = 21 and a safety
     * offset of 45. So x runs from -45 to 945, y from -21 to 1749, and the window is 180x132.
     * Negative offsets are raised to 0, so a layout larger than ballSize gets no extra room.
     */
    private void updateLayoutBounds() {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ballWidth = getMeasuredWidth();
        ballHeight = getMeasuredHeight();
        int dx = ballSize - ballWidth;
        int dy = ballSize - ballHeight;
        int safetyOffset = getDrawIn() + dx;
        if (safetyOffset < 0) {
            safetyOffset = 0;
        }
        if (dy < 0) {
            dy = 0;
        }
        maxLayoutX = magicManager.getScreenWidth() - ballWidth - safetyOffset;
        maxLayoutY = magicManager.getScreenHeight() - ballHeight - magicManager.getStatusBarHeight() - dy;
        minLayoutX = -safetyOffset;
        minLayoutY = -dy;
        windowWidth = safetyOffset * 2 + ballWidth;
        windowHeight = dy * 2 + ballHeight;
    }

    private void setAnimationView(View view) {
        animationView = view;
    }


    private void showNotificationGuide() {
        mode = 2;
        ball.setIcon(getResources().getDrawable(
                R.drawable.smallball_email));
        updateDrawIn();
    }

    /**
     * Counts as a tap when the finger moved less than 4dp on both axes between down and up.
     */
    private boolean isTapMotion(float x1, float y1, float x2, float y2) {
        int threshold = DensityUtil.dpToPx(getContext(), 4);
        float dx = Math.abs(x1 - x2);
        float dy = Math.abs(y1 - y2);
        return dx < threshold && dy < threshold;
    }

    /**
     * Recomputes the bounds for the current mode and count, resizes the window, and re-snaps x to
     * the edge of the half it is on, keeping y. Needs params set. A failed layout update, as for a
     * view that is not attached, is printed and ignored.
     */
    private void updateDrawIn() {
        Log.d("MagicSmallWindow", "updateDrawInState()");
        updateLayoutBounds();
        params.width = windowWidth;
        params.height = windowHeight;
        if (params.x > magicManager.getScreenWidth() / 2) {
            params.x = maxLayoutX + getDrawIn();
        } else {
            params.x = minLayoutX - getDrawIn();
        }

        try {
            windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ball's removal and the big window's creation are both posted to the same handler, so
     * removal runs first. The hasBigWindow check reads the field before either task has run.
     */
    private void openBigWindow() {
        AppLogger.logVerbose("MagicSmallWindow", "openBigWindow tid=" + Thread.currentThread().getId());
        magicManager.removeSmallWindow();
        if (!magicManager.hasBigWindow()) {
            magicManager.createBigWindow(count, battery);
        }
    }

    private void openNotifications() {
        AppLogger.logVerbose("MagicSmallWindow", "openNotifications");
        magicManager.removeSmallWindow();
        magicManager.showNotificationWindow();
    }

    private void recordAnimationSize() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        getAnimationView().measure(widthSpec, heightSpec);
        int width = getAnimationView().getMeasuredWidth();
        int height = getAnimationView().getMeasuredHeight();
        if (animationParams == null) {
            animationParams = new FrameLayout.LayoutParams(width, height);
        } else {
            animationParams.width = width;
            animationParams.height = height;
        }
        magicManager.saveBallSize(getContext(), width, height);
    }

    /**
     * Saves the ball child's on-screen pixel position, taken on a tap before the window is
     * removed.
     */
    private void recordAnimationPosition() {
        getAnimationView().getLocationOnScreen(location);
        magicManager.saveBallPositionPx(getContext(), location[0],
                location[1]);
    }

    private View getAnimationView() {
        return animationView;
    }


    private void openNotificationGuide() {
        magicManager.removeSmallWindow();
        if (!magicManager.hasNotificationGuideWindow()) {
            magicManager.showNotificationGuideWindow();
        }
    }

    /**
     * Restores full opacity, then fades to 30% over 1s after a 5s pause and holds there;
     * ACTION_DOWN clears the fade.
     */
    private void dimBall() {
        Log.d("MagicSmallWindow", "dimBAll()");
        ball.setAlpha(1.0f);
        ball.clearAnimation();
        ball.startAnimation(createDimAnimation());
    }

    private Animation createDimAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
        animation.setDuration(1000);
        animation.setStartOffset(5000);
        animation.setFillAfter(true);
        Interpolator interpolator = new DecelerateInterpolator();
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * Picks the edge by the sign of velocityX (zero counts as left) and moves the window there.
     * The y shift is 0.04*vy plus the fling slope carried over the x distance. Example: fromX 500,
     * targetX 945, vx 2000, vy 400 gives 16 + 89, so targetY = fromY + 105 before clamping.
     */
    void snapToEdge(float velocityX, float velocityY) {
        fromX = params.x;
        fromY = params.y;
        if (velocityX > 0) {
            targetX = maxLayoutX + getDrawIn();
        } else {
            targetX = minLayoutX - getDrawIn();
        }

        float yVel = 0.04f * velocityY;
        float scale = (float) (targetX - fromX) * velocityY / velocityX;
        yVel += scale;
        targetY = fromY + yVel;
        float intialTargetY = targetY;
        targetY = targetY < minLayoutY ? minLayoutY : targetY;
        targetY = targetY > maxLayoutY ? maxLayoutY : targetY;

        float posEpsilon = Math.abs(yVel) / 3.0f;
        if (Float.compare(Math.abs(intialTargetY - targetY), posEpsilon) < 0) {
        }
        moveTo(targetX, (int) targetY);
    }

    @Override
    public void onFling(float downX, float downY, float velx, float vely) {
        flinging = true;
        touching = false;
        // Boosts slower flings so their speed reaches maxSpeed in the same direction. Example: a
        // speed of 500 against a maxSpeed of 4500 multiplies both axes by 9.
        float velocityX = velx;
        float velocityY = vely;
        float speed = gestureTracker.getSpeed();
        if (speed < maxSpeed) {
            float multiplier = maxSpeed / speed;
            velocityX *= multiplier;
            velocityY *= multiplier;
        }

        // A steep fling (|vy| > 3|vx|, using raw values) that starts in an outer quarter and does
        // not head outward keeps the current side via flingToEdge. Every other fling picks its
        // side by the sign of velocityX. Example on a 1080-wide screen: downX 900, velx -100 and
        // vely 800 keep the side.
        boolean nearRightEdge = downX > magicManager.getScreenWidth() * 3 / 4;
        boolean nearLeftEdge = downX < magicManager.getScreenWidth() / 4;
        boolean xFlick = nearRightEdge && velx <= 0 || nearLeftEdge
                && velx >= 0;
        boolean yFlick = Float.compare(Math.abs(vely), Math
                .abs(3.0f * velx)) > 0;
        if (yFlick && xFlick) {
            flingToEdge(velocityX, velocityY);
        } else {
            snapToEdge(velocityX, velocityY);
        }
        // The ball has been moved to its edge, so the fling is over.
        flinging = false;
    }

    /**
     * In mode 2 the values are ignored and the guide icon is shown again. Otherwise the mode
     * returns to 0, making drawIn 30dp for counts below 4 and 8dp from 4 on; updateDrawIn then
     * resizes and re-snaps before dimming.
     */
    public void setCount(int newCount, int newBattery) {
        Log.d("MagicSmallWindow", "setdata: " + count);
        if (mode == 2) {
            showNotificationGuide();
        } else {
            mode = 0;
            count = newCount;
            battery = newBattery;
            ball.setNum(count);
            updateDrawIn();
            dimBall();
        }
    }

    /**
     * Example: raw (600, 800) with offset (40, 30) places the window at (560, 770), unless a bound
     * clamps it.
     */
    public void moveWithOffset(PointF rawPoint, PointF offset) {
        int destX = (int) (rawPoint.x - offset.x);
        int destY = (int) (rawPoint.y - offset.y);

        destX = destX < minLayoutX ? minLayoutX : destX;
        destY = destY < minLayoutY ? minLayoutY : destY;

        destX = destX > maxLayoutX ? maxLayoutX : destX;
        destY = destY > maxLayoutY ? maxLayoutY : destY;
        moveTo(destX, destY);
    }

    /**
     * Raw screen y minus the status bar height; maxLayoutY is reduced by the same height.
     */
    void readRawPosition(MotionEvent ev, PointF pt) {
        if (pt != null && ev != null) {
            pt.x = ev.getRawX();
            pt.y = ev.getRawY() - magicManager.getStatusBarHeight();
        }
    }

    /**
     * Keeps the side the ball is already on, whatever the velocity, and moves the window to that
     * edge. With (0, 0), as on ACTION_UP, targetY equals fromY.
     */
    void flingToEdge(float velocityX, float velocityY) {
        fromX = params.x;
        fromY = params.y;
        if (params.x > magicManager.getScreenWidth() / 2) {
            targetX = maxLayoutX + getDrawIn();
        } else {
            targetX = minLayoutX - getDrawIn();
        }
        // Example: vy 1000 moves the target 140px down before clamping; ACTION_UP passes 0, so y
        // stays where it is.
        float scale = 0.14f;
        float yVel = scale * velocityY;
        targetY = fromY + yVel;

        targetY = targetY < minLayoutY ? minLayoutY : targetY;
        targetY = targetY > maxLayoutY ? maxLayoutY : targetY;
        moveTo(targetX, (int) targetY);
    }

    /**
     * Writes into the shared params, so the manager's smallWindowParams sees the move too. A
     * failed update is printed, and the new values stay.
     */
    public void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        try {
            windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureTracker.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                ball.setAlpha(1.0f);
                ball.clearAnimation();
                ball.invalidate();
                // The offset inside the view is read first, so the first move keeps the finger's
                // spot on the ball.
                readPosition(event, offsetPoint);
                readRawPosition(event, downPoint);
                moveWithOffset(downPoint, offsetPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                readRawPosition(event, curPoint);
                moveWithOffset(curPoint, offsetPoint);
                break;
            // A tap saves the ball's screen position and size, then runs onClick through
            // performClick. Any other release snaps to the edge of the half the ball is in, with
            // no vertical travel.
            case MotionEvent.ACTION_UP:
                touching = false;
                readRawPosition(event, curPoint);
                readPosition(event, offsetPoint);
                boolean isTap = isTapMotion(downPoint.x, downPoint.y, curPoint.x, curPoint.y);
                if (isTap) {
                    Log.d("MagicSmallWindow", "call performClick()");
                    recordAnimationPosition();
                    recordAnimationSize();
                    return performClick();
                } else {
                    ReportUtil.reportKey("magicShutSmallWindowDrag");
                    flingToEdge(0, 0);
                }
                break;
        }
        return true;
    }

    void readPosition(MotionEvent ev, PointF pt) {
        if (pt != null && ev != null) {
            pt.x = ev.getX();
            pt.y = ev.getY();
        }
    }

    /**
     * How far x is pushed past the layout bound to tuck the ball off screen; it is also part of
     * the safety offset. It is 8dp in modes 1 and 2 or with a count of 4 or more, otherwise 30dp.
     */
    public int getDrawIn() {
        return mode != 0 || count >= 4 ? DensityUtil.dpToPx(getContext(), 8)
                : DensityUtil.dpToPx(getContext(), 30);
    }

    public void setParams(WindowManager.LayoutParams p) {
        params = p;
    }

    public int getMaxLayoutX() {
        return maxLayoutX;
    }

    public int getMaxLayoutY() {
        return maxLayoutY;
    }

    public int getMinLayoutX() {
        return minLayoutX;
    }

    public int getMinLayoutY() {
        return minLayoutY;
    }

    public WindowManager.LayoutParams getParams() {
        return params;
    }

    /**
     * Mode 2 opens the guide and records the click. Otherwise the notification list opens only in
     * mode 1 with at least one notification, and every other case opens the big window. Each path
     * posts the ball's removal.
     */
    @Override
    public void onClick(View v) {
        Log.d("MagicSmallWindow", "onClick() tid="+Thread.currentThread().getId());
        ReportUtil.reportKey("smallMagicBallClick");
        AppLogger.logInfo("MagicSmallWindow", "mMode=" + mode);
        if (mode == 2) {
            openNotificationGuide();
            GuidePreferences.setNotificationBallGuideClicked(getContext());
            ReportUtil.reportKey("nf_openNotificaitonGuideBall");
        } else {
            NotificationListenerManager nm = NotificationListenerManager.getInstance();
            int notificationCount = nm.getNotificationCount();
            AppLogger.logInfo("MagicSmallWindow", "mMode c=" + notificationCount);
            if (notificationCount > 0 && mode == 1) {
                openNotifications();
                ReportUtil.reportKey("nf_clickNotificationBall");
                ReportUtil.reportKeyCount("nf_notificationCount", notificationCount);
                List<String> lstNotifications = nm.getOrderedKeys();
                boolean containsARserverItem = false;
                // Only the last ordered key is checked for this app's package string; a null or
                // empty list counts as no match.
                if (lstNotifications != null && lstNotifications.size() > 0)
                    containsARserverItem = lstNotifications.get(lstNotifications.size() - 1).contains("com.prinevia.cleanexpert");
                if (containsARserverItem) {
                    int value = Preferences.getInt(getContext(), "ARServerCollectionsCount", 0);
                    ReportUtil.reportKeyValue("nf_notificationCollectionShow", "ShowsCollectionItem" + value);
                }

            } else {
                openBigWindow();
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Runs the display size check only while no drag or fling is active. The side is judged
        // against the old width, because the manager is updated afterwards. Example: an old width
        // of 1080 and x of 1000 set x to the new width, and updateDrawIn then snaps it to the new
        // right edge.
        if (!flinging && !touching) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getSize(screenSize);
                if (screenSize.x != magicManager.getScreenWidth() || screenSize.y != magicManager.getScreenHeight()) {
                    if (params.x > magicManager.getScreenWidth() / 2) {
                        params.x = screenSize.x;
                    } else {
                        params.x = 0;
                    }
                    magicManager.setScreenHeight(screenSize.y);
                    magicManager.setScreenWidth(screenSize.x);
                    // Rebuilds the bounds for the new size and puts the ball back on its edge.
                    updateDrawIn();
                    moveTo(params.x, params.y > maxLayoutY ? maxLayoutY : params.y);
                }
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setData(NotificationInfo appInfo) {
        Log.d("MagicSmallWindow", "setData");
        // In mode 2 the notification is ignored and the guide icon is shown again.
        if (mode == 2) {
            showNotificationGuide();
        } else {
            // The app icon is replaced by a fixed drawable when the package is this app's own.
            // Mode 1 then sets drawIn to 8dp before the resize and dimming.
            Drawable appIcon = AppDataManager.getInstance().getAppIcon(appInfo.packageName);
            if (appInfo.packageName.equals("com.prinevia.cleanexpert")) {
                appIcon = getResources().getDrawable(R.drawable.small_full_cup_smoke);
            }
            mode = 1;
            ball.setIcon(appIcon);
            updateDrawIn();
            dimBall();
        }

    }

}
