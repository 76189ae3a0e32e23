/*
 * Owns the floating overlay windows (ball, big window, shut-ok, notification list and notification
 * guide), their layout params, and the cached screen and status bar sizes in pixels. Each public
 * show, hide and refresh call only posts a Runnable task to the handler passed in. Those tasks
 * read and write this object's package-private fields directly, so window work runs on the
 * handler's thread in post order. Each has*Window check only tests whether its field is non-null.
 * The ball's position and size go to Preferences, so a new ball can reappear on the side and at
 * the height of the last one.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

import java.lang.reflect.Field;

public class MagicWindowManager {
    protected NotificationGuideWindow notificationGuideView;
    WindowManager.LayoutParams notificationParams;
    SmallWindowView smallWindow = null;
    MagicBigWindow bigWindow = null;
    ShutOkWindow shutOkWindow = null;
    WindowManager.LayoutParams smallWindowParams = null;
    WindowManager.LayoutParams bigWindowParams = null;
    WindowManager.LayoutParams shutOkWindowParams = null;
    NotificationWindow notificationWindow;
    protected WindowManager.LayoutParams params;
    Context context;
    private Handler handler;
    /**
     * In pixels; set by init, and by SmallWindowView when it sees the display size change.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Stays 0 if the reflection lookup in init fails.
     */
    private int statusBarHeight;
    private final String tag = "MagicWindowManager";
    private WindowManager windowManager;

    public MagicWindowManager(Context context, Handler handler) {
        init(context, handler);
    }

    /**
     * Looks up the window service once and caches it; returns null only while no context is
     * available.
     */
    WindowManager getWindowManager(Context context) {
        if (windowManager == null && context != null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private void init(Context context, Handler h) {
        handler = h;
        this.context = context;
        // Reads the platform's internal status_bar_height dimension id by reflection and converts
        // it to pixels; any failure is printed and leaves the height at 0.
        if(statusBarHeight == 0){
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(screenWidth == 0 || screenHeight == 0) {
            WindowManager wm = getWindowManager(context);
            if (wm != null) {
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            }
        }


    }

    /**
     * Builds the ball only when none exists, so repeated posts reuse the one already shown. The
     * flags keep it from taking focus, let touches outside it reach the windows below, and let it
     * extend past the screen edge.
     */
    final void createSmallWindow() {
        Log.v(tag, "createSmallWindow() thread id: " + Thread.currentThread().getId());
        if (context != null && smallWindow == null) {
            smallWindow = new SmallWindowView(context, this);
            if (smallWindowParams == null) {
                smallWindowParams = new WindowManager.LayoutParams();
            }
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            smallWindowParams.format = PixelFormat.RGBA_8888;
            smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            smallWindowParams.gravity = Gravity.START | Gravity.TOP;
            smallWindowParams.width = smallWindow.ballWidth;
            smallWindowParams.height = smallWindow.ballHeight;
            // The defaults put a first ball on the right at half height. The saved x only picks a
            // side: above half the screen width it snaps to maxLayoutX + drawIn, otherwise to
            // minLayoutX - drawIn. The left value is negative, so part of the ball sits off
            // screen. y is clamped into the ball's range. Example: on a 1080-wide screen, a saved
            // x of 700 goes right and 100 goes left.
            int x = Preferences.getInt(context, "magicBallPosX",
                    screenWidth);
            int y = Preferences.getInt(context, "magicBallPosY",
                    screenHeight / 2);
            // Check to see if the saved window boundaries are outside of the visible area.
            if (x > getScreenWidth() / 2) {
                x = smallWindow.getMaxLayoutX() + smallWindow.getDrawIn();
            } else {
                x = smallWindow.getMinLayoutX() - smallWindow.getDrawIn();
            }
            if (y > smallWindow.getMaxLayoutY()) {
                y = smallWindow.getMaxLayoutY();
            }
            if (y < smallWindow.getMinLayoutY()) {
                y = smallWindow.getMinLayoutY();
            }
            smallWindowParams.x = x;
            smallWindowParams.y = y;
            // The view keeps and mutates this same object on every move, so smallWindowParams
            // holds the ball's live position.
            smallWindow.setParams(smallWindowParams);
            TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), smallWindow);
            WindowManager wm = getWindowManager(context);
            if (wm != null) {
                wm.addView(smallWindow, smallWindowParams);
            }
        }
    }

    public void removeSmallWindow() {
        AppLogger.logVerbose(tag, "removeSmallWindow tid="+Thread.currentThread().getId());
        // Removal is posted, so hasSmallWindow stays true until the task runs; that task saves the
        // ball position before removing the view.
        handler.post(new RemoveSmallWindowTask(this));

    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void createSmallWindowWithCount(final int count, final int battery) {
        AppLogger.logVerbose(tag, "createSmallWindow(Context context, int numApps, int battery)");
        handler.post(new CreateSmallWindowWithCountTask(this, count, battery));
    }

    /**
     * Layout coordinates, read back by createSmallWindow.
     */
    public void saveBallPosition(Context context, int x, int y) {
        Preferences.putInt(context, "magicBallPosX", x);
        Preferences.putInt(context, "magicBallPosY", y);

    }

    public void showSmallWindowForApp(final NotificationInfo app) {
        Log.v(tag, "createSmallWindow(Drawable icon)");
        handler.post(new SetSmallWindowDataTask(this, app));
    }

    /**
     * Returns the height just stored.
     */
    public int setScreenHeight(int screenHeight) {
        return this.screenHeight = screenHeight;
    }

    public void createBigWindow(final int count, final int battery) {
        AppLogger.logVerbose(tag, "createBigWindow tid="+Thread.currentThread().getId());
        handler.post(new ShowBigWindowTask(this, count, battery));
    }

    /**
     * Screen pixel position of the ball view, stored under keys separate from saveBallPosition's
     * layout coordinates and read back by getSavedBallBounds.
     */
    public void saveBallPositionPx(Context context, int x, int y) {
        Preferences.putInt(context, "magicBallPosPX", x);
        Preferences.putInt(context, "magicBallPosPY", y);
    }


    public boolean hasSmallWindow() {
        return smallWindow != null;
    }

    public void showShutOkWindow() {
        AppLogger.logVerbose(tag, "createShutOkWindow");
        handler.post(new CreateShutOkWindowTask(this));

    }

    /**
     * Read back as the right and bottom fields of getSavedBallBounds.
     */
    public void saveBallSize(Context context, int width, int height) {
        Preferences.putInt(context, "magicBallWidth", width);
        Preferences.putInt(context, "magicBallHeight", height);
    }

    public void hideShutOkWindow() {
        handler.post(new RemoveShutOkWindowTask(this));
    }

    public boolean hasShutOkWindow() {
        return shutOkWindow != null;
    }

    public void onShutOkWindowHidden() {
        AppLogger.logVerbose(tag, "OnShutOkWindowHideAnimationEnd");
        handler.post(new RemoveFloatViewTask(this));
    }

    public void showNotificationWindow() {
        AppLogger.logVerbose(tag, "createNotificationWindow()");
        handler.post(new ShowFullScreenTask(this));
    }

    public void showNotificationGuideWindow() {
        AppLogger.logVerbose(tag, "createNotificationGuideWindow()");
        handler.post(new ShowMaskTask(this));
    }

    public void hideNotificationGuideWindow() {
        handler.post(new RemoveNotificationGuideTask(this));
    }

    public void hideNotificationWindow() {
        handler.post(new RemoveNotificationTask(this));
    }

    public boolean hasNotificationWindow() {
        return notificationWindow != null;
    }

    public void refreshNotificationWindow() {
        Log.d(tag, "refreshNotificationWindow()");
        handler.post(new RefreshNotificationTask(this));
    }

    /**
     * The posted task plays the big window's exit animation when one is shown.
     */
    public void refreshBigWindow() {
        handler.post(new RefreshBigWindowTask(this));
    }

    /**
     * Posts the actual removal of the big window view, which clears bigWindow.
     */
    public void onBigWindowHidden() {
        AppLogger.logVerbose(tag, "OnBigWindowHideAnimationEnd");
        handler.post(new RemoveBigWindowTask(this));
    }

    public boolean hasSmallOrBigWindow() {
        return smallWindow != null || bigWindow != null;
    }

    public boolean hasBigWindow() {
        return bigWindow != null;
    }

    public boolean hasNotificationGuideWindow() {
        return notificationGuideView != null;
    }

    /**
     * Left and top hold the saved screen position; right and bottom hold the saved width and
     * height, not edges. The defaults give the right screen edge at half height and a 0 by 0 size.
     */
    public Bounds getSavedBallBounds() {
        Bounds b = new Bounds();
        b.left = Preferences.getInt(context, "magicBallPosPX",
                getScreenWidth());
        b.top = Preferences.getInt(context, "magicBallPosPY",
                getScreenHeight() / 2);
        b.right = Preferences.getInt(context, "magicBallWidth", 0);
        b.bottom = Preferences.getInt(context, "magicBallHeight", 0);
        return b;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getStatusBarHeight(){
        return statusBarHeight;
    }



}
