/*
 * Provides helpers for the magicshut tests. freshProcess resets the static instance fields of
 * process-wide singletons through reflection. windows lists the overlay views that the shadow
 * window manager holds. touch and tapCentre send a down, optional move and up to a view and then
 * run the main looper. runAnimations advances the main looper's clock so frame-by-frame animations
 * can finish.
 */
package com.prinevia.cleanexpert.magicshut;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prinevia.cleanexpert.main.manager.SleepManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Helpers of the magicshut tests: the overlay windows on the screen and a finger on them. */
final class MagicShutHelper {

    private MagicShutHelper() {
    }

    /**
     * Each test is a fresh start of the app's processes: the process-wide singletons, which
     * outlive a test in this JVM, begin empty again.
     */
    static void freshProcess() throws ReflectiveOperationException {
        // NotificationListenerManager gets a new instance built through its non-public
        // constructor, while the other two singletons are set to null rather than rebuilt.
        Constructor<NotificationListenerManager> manager = NotificationListenerManager.class.getDeclaredConstructor();
        manager.setAccessible(true);
        setInstance(NotificationListenerManager.class, manager.newInstance());
        setInstance(NotificationWhiteListManager.class, null);
        setInstance(SleepManager.class, null);
    }

    private static void setInstance(Class<?> type, Object value) throws ReflectiveOperationException {
        // Every class passed here needs a static field named "instance"; for a static field, set
        // ignores its first argument, so null is passed.
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The overlay windows on the screen, of the given type. */
    static <T extends View> List<T> windows(Application app, Class<T> type) {
        ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<T> found = new ArrayList<>();
        for (View view : shadow.getViews()) {
            // isInstance also accepts subclasses of the requested type, and the list keeps the
            // window manager's order.
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
        }
        return found;
    }

    /** A finger goes down at (x, y) of the view, moves by dx and lifts. */
    static void touch(View view, float x, float y, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A dx of 0 leaves out the move, so the gesture is a plain tap at (x, y).
        if (dx != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        // The events are timed 0, 50 and 100 ms after the down, and the lift happens where the
        // move ended.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idling afterwards runs whatever the touch posted, such as click handlers and window
        // changes.
        ShadowLooper.idleMainLooper();
    }

    static void tapCentre(View view) {
        // Dividing by 2f keeps half-pixel centres; a view 101 px wide is touched at 50.5.
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0);
    }

    /** Lets the windows' animations, drawn frame by frame, run to their end. */
    static void runAnimations() {
        // Twenty steps of 100 ms move the looper's clock 2 s forward, running the frames that fall
        // due along the way.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
