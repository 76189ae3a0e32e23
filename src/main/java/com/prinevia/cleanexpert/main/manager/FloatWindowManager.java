/*
 * Keeps at most one float window and one guide window on screen, both held in static fields and
 * added to the system WindowManager with layout parameters built on first use and reused
 * afterwards. createFloatWindow adds the float view and registers it as a SleepManager listener,
 * and destroyFloatWindow undoes both. toggleFloatWindowFlag flips keep-screen-on for the live
 * view, so it needs createFloatWindow to have run first. showGuideWindow and hideGuideWindow pair
 * the same way for the guide view. A null field means not shown, so repeated create or destroy
 * calls do nothing.
 */
package com.prinevia.cleanexpert.main.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.guide.GuideFloatView;
import com.prinevia.cleanexpert.main.view.FloatWindowView;

public class FloatWindowManager {

    /**
     * Set when the float view is added and cleared when it is removed; isFloatWindowShowing tests
     * it for null.
     */
    private static FloatWindowView floatWindow;
    private static GuideFloatView guideWindow;

    /**
     * Cached from the first context passed to getWindowManager and used for every later add,
     * update and remove.
     */
    private static WindowManager windowManager;
    /**
     * Built once by createFloatWindow and kept after destroy, so a recreated float window reuses
     * it, including a keep-screen-on bit left flipped by toggleFloatWindowFlag.
     */
    private static WindowManager.LayoutParams floatLayoutParams;
    private static WindowManager.LayoutParams guideLayoutParams;
    
    public static void destroyFloatWindow(Context context) {
        AppLogger.logInfo("FloatWindowManager", "DestoryFloatWindow Enter");
        if (floatWindow != null) {
            
            AppLogger.logInfo("FloatWindowManager", "DestoryFloatWindow mFloatWindow != null");
            
            WindowManager wManager = getWindowManager(context);
            // The view is removed before the listener is dropped and the field cleared, so a later
            // create builds a fresh view.
            wManager.removeView(floatWindow);
            SleepManager.getInstance().removeListener(floatWindow);
            floatWindow = null;
        }
        AppLogger.logInfo("FloatWindowManager", "DestoryFloatWindow Leave");
    }

    @SuppressLint("RtlHardcoded")
    public static void createFloatWindow(Context context,Application application) {
        WindowManager wManager = getWindowManager(context);
        if (floatWindow == null) {
            floatWindow = new FloatWindowView(context, application);
            if (floatLayoutParams == null) {
                floatLayoutParams = new WindowManager.LayoutParams();
                floatLayoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                floatLayoutParams.format = PixelFormat.RGBA_8888;
                floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                // Not focusable, so key and focus input go to the windows behind it.
                floatLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // Keep-screen-on holds the display awake while the view is attached;
                // toggleFloatWindowFlag flips this bit.
                floatLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                // Top-left gravity with zero offsets pins the window's origin to the screen
                // corner.
                floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                floatLayoutParams.x = 0;
                floatLayoutParams.y = 0;
                floatLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; 
                    
            }
            wManager.addView(floatWindow, floatLayoutParams);
            SleepManager.getInstance().addListener(floatWindow);
        }
    }

    public static boolean isFloatWindowShowing() {
        return floatWindow != null;
    }

    public static void toggleFloatWindowFlag(Context context) {
        WindowManager wManager = getWindowManager(context);
        // XOR flips only the keep-screen-on bit and leaves the other flags from createFloatWindow
        // alone; two calls restore the first state.
        floatLayoutParams.flags ^= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The changed flags take effect only once pushed to the attached view through
        // updateViewLayout.
        wManager.updateViewLayout(floatWindow, floatLayoutParams);
    }

    @SuppressLint("RtlHardcoded")
    public static void showGuideWindow(Context context) {
        WindowManager wManager = getWindowManager(context);
        if (guideWindow == null) {
            guideWindow = new GuideFloatView(context);
            if (guideLayoutParams == null) {
                guideLayoutParams = new WindowManager.LayoutParams();
                // No flags are set here, unlike the float window, so this window can take focus
                // and does not keep the screen on.
                guideLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                guideLayoutParams.format = PixelFormat.RGBA_8888;
                guideLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                guideLayoutParams.x = 0;
                guideLayoutParams.y = 0;
                guideLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            wManager.addView(guideWindow, guideLayoutParams);
        }
    }

    public static void hideGuideWindow(Context context) {
        if (guideWindow != null) {
            WindowManager wManager = getWindowManager(context);
            wManager.removeView(guideWindow);
            guideWindow = null;
        }
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
