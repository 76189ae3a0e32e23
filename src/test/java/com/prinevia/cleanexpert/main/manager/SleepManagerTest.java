/*
 * Tests the shut in steps of 16 ms frames through SleepManager, FloatWindowManager and
 * SleepAccessibilityService. Each step runs the started services, turns every Settings intent into
 * a scripted App-info page, and passes the window events this causes back to the connected
 * service. Per-test fields script the fake Settings app: noButton leaves out the Force stop button
 * a set number of times, pagesShown stops pages from showing after a count, and opened records the
 * order in which pages were asked for. The tests then check the overlay, the stopped flags,
 * SleepManager's state and the main screen's bubble text.
 */
package com.prinevia.cleanexpert.main.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibility;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.view.FloatWindowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The one-tap shut, from the main screen's button to the overlay and the main screen's pages. The
 * test plays the device: it runs the started services, and its Settings app shows the App-info
 * page of each package the app opens to the accessibility service; Force stop there brings the
 * confirm dialog, whose OK stops the package and returns to the App-info page.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepManagerTest {

    /**
     * Installed in this order, and the first test expects pages to open in this same order.
     */
    private static final List<String> APPS = asList("com.example.mail", "com.example.game", "com.example.music");

    private Application app;
    private SleepAccessibilityService service;
    private ActivityController<MainActivity> controller;
    /** Packages whose App-info page opened, in order. */
    private final List<String> opened = new ArrayList<>();
    /** Packages whose App-info page shows no Force stop button, and how many times more. */
    private final Map<String, Integer> noButton = new HashMap<>();
    /** How many App-info pages the Settings app shows; later ones open but never show. */
    private int pagesShown = Integer.MAX_VALUE;
    /**
     * Events are queued instead of dispatched inline, so an event added while the service handles
     * another is delivered after that call returns, in the same drain loop of step().
     */
    private final ConcurrentLinkedQueue<AccessibilityEvent> events = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.installApps(app, APPS.toArray(new String[0]));
        Device.installSettings(app);
        Device.setBattery(app, 80);
        Device.enableAccessibilityService(app);
        Device.newProcess();
        // step() sends every scripted event to this connected instance.
        service = Device.connectAccessibilityService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The button works once its entry animation has ended and its glow pulses.
        runUntil(() -> controller.get().findViewById(R.id.imageViewOrangeShining).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shutClosesEveryCandidateThenShowsSummaryAndFinishPage() throws Exception {
        tapShut();
        assertTrue(FloatWindowManager.isFloatWindowShowing());
        // While the shut runs, the app has exactly one notification posted.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The power layout appears in the overlay only when the summary is in, so waiting for it
        // covers all three apps.
        runUntil(() -> Device.window(FloatWindowView.class).findViewById(R.id.layoutPower) != null);
        assertEquals(APPS, opened);
        for (String pkg : APPS) {
            // FLAG_STOPPED is set by Device.forceStop in the OK listener, so this shows that each
            // confirm dialog was accepted.
            assertTrue(pkg, (app.getPackageManager().getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0);
        }
        assertTrue(SleepManager.getInstance().isFinished());
        assertEquals(3, SleepManager.getInstance().getSleptCount());
        assertTrue(((TextView) Device.window(FloatWindowView.class).findViewById(R.id.textViewPower)).getText().toString().matches("\\d+%"));
        assertFalse(SleepAccessibility.getInstance().isListening());

        // The overlay's button takes taps once the summary is in, and a tap closes the overlay; back
        // on the main screen, nothing is left to shut.
        for (int i = 0; i < 200 && FloatWindowManager.isFloatWindowShowing(); i++) {
            tapOpaque(Device.window(FloatWindowView.class).findViewById(R.id.buttonShut));
            run(16);
        }
        assertFalse(FloatWindowManager.isFloatWindowShowing());
        controller.pause().resume();
        // After resume the bubble shows the first entry of the bubble text array.
        assertEquals(app.getResources().getStringArray(R.array.bubble_text_array)[0], bubble());
    }

    @Test
    public void appThatFailsOnceIsRetriedOnce() throws Exception {
        // The game's first page has no button and its second page has one, so the game opens twice
        // and is still stopped, giving three slept apps.
        noButton.put("com.example.game", 1);
        tapShut();
        runUntil(() -> SleepManager.getInstance().isFinished());
        assertEquals(asList("com.example.mail", "com.example.game", "com.example.game", "com.example.music"), opened);
        assertEquals(3, SleepManager.getInstance().getSleptCount());
    }

    @Test
    public void threeFailuresInARowStopTheShutWithTheFailedPage() throws Exception {
        for (String pkg : APPS) {
            // With 2 misses, every app's page lacks the button on both its try and its retry, so
            // each app opens twice and none is stopped.
            noButton.put(pkg, 2);
        }
        tapShut();
        runUntil(() -> !FloatWindowManager.isFloatWindowShowing());
        assertEquals(asList("com.example.mail", "com.example.mail", "com.example.game", "com.example.game",
                "com.example.music", "com.example.music"), opened);
        assertFalse(SleepAccessibility.getInstance().isListening());
        assertEquals(app.getString(R.string.oops_closeapp_is_interrupted), bubble());
    }

    @Test
    public void homeKeyCancelsTheShutButTheLockKeyDoesNot() throws Exception {
        // Only the first page shows; the second opens but never shows, so the run stays waiting on
        // it while the tests send keys.
        pagesShown = 1;
        tapShut();
        runUntil(() -> opened.size() == 2);
        // A close-system-dialogs broadcast with reason "lock" must leave the scan running, and one
        // with "homekey" must end it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
        run(200);
        assertTrue(SleepManager.getInstance().isScanning());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        run(200);
        assertFalse(FloatWindowManager.isFloatWindowShowing());
        assertFalse(SleepManager.getInstance().isScanning());
        assertFalse(SleepAccessibility.getInstance().isListening());
        // No further page opened after the cancel.
        assertEquals(2, opened.size());
    }

    @Test
    public void backKeyCancelsTheShutWithTheCancelledPage() throws Exception {
        pagesShown = 1;
        tapShut();
        runUntil(() -> opened.size() == 2);
        // During a shut, MainActivity reports the back key as not handled; the cancelled text
        // shows in the bubble after 200 ms of frames.
        assertFalse(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        run(200);
        assertFalse(SleepManager.getInstance().isScanning());
        assertFalse(FloatWindowManager.isFloatWindowShowing());
        assertEquals(app.getString(R.string.shut_is_canceled_), bubble());
    }

    private void tapShut() throws Exception {
        tapOpaque(controller.get().findViewById(R.id.buttonShut));
        // 500 ms of frames let the tap start the shut and show the overlay before callers check
        // it.
        run(500);
    }

    private String bubble() {
        return ((TextView) controller.get().findViewById(R.id.buttonBubble)).getText().toString();
    }

    private void run(long millis) throws Exception {
        // One step per 16 ms: run(500) takes 32 steps, at t = 0, 16, …, 496.
        for (long t = 0; t < millis; t += 16) {
            step();
        }
    }

    private void runUntil(BooleanSupplier done) throws Exception {
        // The accessibility service waits in real time: 1.5 s before it searches a page again.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        // The condition is checked again so that a timeout fails instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** One frame of the device: services, the Settings app and the accessibility events it causes. */
    private void step() throws Exception {
        // Order matters: frames, then services, then the started intents become pages, then events
        // are delivered, so a page built in this step reaches the service in this same step.
        Device.showFrames(16);
        Device.runServices(app, MaskWindowService.class, SleepAccessibilityService.class);
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents for other packages are drained and dropped, so they do not pile up.
            if ("com.android.settings".equals(started.getPackage())) {
                // The intent data's scheme-specific part is the package name, as the asserts on
                // opened show.
                opened.add(started.getData().getSchemeSpecificPart());
                // opened already counts this page, so pagesShown = 1 shows only the first page.
                if (opened.size() <= pagesShown) {
                    showAppInfo(started.getData().getSchemeSpecificPart());
                }
            }
        }
        AccessibilityEvent event;
        while ((event = events.poll()) != null) {
            service.onAccessibilityEvent(event);
        }
    }

    /**
     * Builds an "App info" root with the package name as a child and, unless a miss is still due,
     * a Force stop child. Acting on Force stop queues a dialog with Cancel and OK. Acting on OK
     * stops the package and queues a bare App-info page.
     */
    private void showAppInfo(String pkg) {
        AccessibilityNodeInfo page = node("App info");
        shadowOf(page).addChild(node(pkg));
        Integer fails = noButton.get(pkg);
        // Each page without the button uses up one miss: a count of 1 gives one bare page, and the
        // next page has the button.
        if (fails != null && fails > 0) {
            noButton.put(pkg, fails - 1);
        } else {
            AccessibilityNodeInfo forceStop = node("Force stop");
            shadowOf(forceStop).setOnPerformActionListener((action, arguments) -> {
                AccessibilityNodeInfo dialog = node("Force stop?");
                AccessibilityNodeInfo ok = node("OK");
                shadowOf(ok).setOnPerformActionListener((okAction, okArguments) -> {
                    Device.forceStop(app, pkg);
                    // The page that follows OK has only its title, with no package child and no
                    // button.
                    events.add(window(Device.SETTINGS_DETAILS, node("App info")));
                    return true;
                });
                shadowOf(dialog).addChild(node("Cancel"));
                shadowOf(dialog).addChild(ok);
                // The dialog event carries the AlertDialog class name but the Settings package,
                // like every event built by window().
                events.add(window("android.app.AlertDialog", dialog));
                return true;
            });
            shadowOf(page).addChild(forceStop);
        }
        // Queued after the button's listener is wired; step() delivers it in its drain loop.
        events.add(window(Device.SETTINGS_DETAILS, page));
    }

    private static AccessibilityNodeInfo node(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        return node;
    }

    private static AccessibilityEvent window(String className, AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        event.setPackageName("com.android.settings");
        shadowOf(event).setSourceNode(source);
        return event;
    }

    /** A tap on the middle of the button's image, where it is opaque. */
    private static void tapOpaque(ImageButton button) {
        // The cast requires a BitmapDrawable. The bitmap's centre is used as view coordinates, so
        // a 200×100 bitmap gives a tap at (100, 50).
        Bitmap bitmap = ((BitmapDrawable) button.getDrawable()).getBitmap();
        int x = bitmap.getWidth() / 2;
        int y = bitmap.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, at the same point, so the pair is a plain tap
        // with no move.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aRunAfterAFailedOneStopsOnlyOnItsOwnFailures() throws Exception {
        for (String pkg : APPS) {
            noButton.put(pkg, 2);
        }
        tapShut();
        runUntil(() -> !FloatWindowManager.isFloatWindowShowing());
        controller.pause().resume();
        runUntil(() -> controller.get().findViewById(R.id.imageViewOrangeShining).getVisibility() == View.VISIBLE);
        // One app fails both tries at the start of the next run; the run goes on to the end.
        noButton.put(AppDataManager.getInstance().getCandidatePackages().get(0), 2);
        tapShut();
        // The wait stops on either outcome, so a run cut short fails at the next assert instead of
        // timing out.
        runUntil(() -> SleepManager.getInstance().isFinished() || !FloatWindowManager.isFloatWindowShowing());
        assertTrue(SleepManager.getInstance().isFinished());
    }
}
