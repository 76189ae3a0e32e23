/*
 * Drives MagicShutService through the app's own signals. It switches the service on from
 * MagicShutActivity, runs it as the system would in the Addons process, and sends broadcasts that
 * show or remove the ball (SmallWindowView). Tapping the ball opens MagicBigWindow, whose shut
 * button starts MaskWindowService. Each test begins with freshProcess and a device with three
 * apps, accessibility enabled and the battery at 60. Windows are read through
 * MagicShutHelper.windows after the main looper has run.
 */
package com.prinevia.cleanexpert.magicshut;

import static com.prinevia.cleanexpert.magicshut.MagicShutHelper.tapCentre;
import static com.prinevia.cleanexpert.magicshut.MagicShutHelper.touch;
import static com.prinevia.cleanexpert.magicshut.MagicShutHelper.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.common.logic.DataMonitorService;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.drawer.MagicShutActivity;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;
import com.prinevia.cleanexpert.main.manager.MaskWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MagicShutServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resetting the singletons first keeps state left by an earlier test in this JVM out of
        // this one.
        MagicShutHelper.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // These three apps are what the ball later counts as "3".
        Device.installApps(app, "com.example.mail", "com.example.game", "com.example.music");
        Device.enableAccessibilityService(app);
        Device.setBattery(app, 60);
    }

    /** The service as the system runs it in the Addons process, for the intent the app sent. */
    private MagicShutService runService(Intent intent) {
        // The process is marked as Addons before the service is built, so code that checks its
        // process name sees that one.
        Device.runInProcess(app, "com.prinevia.cleanexpert.Addons");
        // startCommand is given flags 0 and startId 1; idling afterwards lets the service's
        // bindings connect.
        MagicShutService service = Robolectric.buildService(MagicShutService.class, intent).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return service;
    }

    private Intent nextStartedService(Class<?> type) {
        Intent intent;
        // The loop drains the started-service queue and throws away intents for other components,
        // so a later call cannot see them; it returns null when nothing matches.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    private void broadcast(String action) {
        // Idling after the send runs the receivers that the service registered.
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ballShowsCountAndShutsFromBigWindow() {
        // The switch is on until the user turns it off; turning it on again starts the service.
        MagicShutActivity activity = Robolectric.buildActivity(MagicShutActivity.class).setup().get();
        // The switch starts out on, so the first click turns it off: the preference becomes false
        // and a stop of the service is recorded.
        activity.findViewById(R.id.btn_magicshut).performClick();
        assertFalse(Preferences.getBooleanOr(app, "magicShut_isOpen", true));
        assertEquals(MagicShutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        activity.findViewById(R.id.btn_magicshut).performClick();
        assertTrue(Preferences.getBoolean(app, "magicShut_isOpen"));
        // The second click's start intent is the one the service is then run with.
        Intent start = nextStartedService(MagicShutService.class);

        MagicShutService service = runService(start);
        // A non-null dataMonitor shows that the binding to the data monitor connected during
        // runService.
        assertNotNull(service.dataMonitor);
        // On start, the service asks SleepAccessibilityService to listen, with flow_win_listen set
        // to true.
        assertTrue(nextStartedService(SleepAccessibilityService.class).getBooleanExtra("flow_win_listen", false));

        // Back on the home screen the ball shows the three apps to close.
        broadcast("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
        SmallWindowView ball = windows(app, SmallWindowView.class).get(0);
        assertEquals("3", ((TextView) ball.findViewById(R.id.num)).getText().toString());

        // Tapping the ball takes it off the screen and puts the big window in its place.
        tapCentre(ball);
        assertTrue(windows(app, SmallWindowView.class).isEmpty());
        MagicBigWindow big = windows(app, MagicBigWindow.class).get(0);
        assertEquals("3", ((TextView) big.findViewById(R.id.tx_float_win_apps)).getText().toString());
        // The test expects the text view named for the battery to show the data monitor's CPU
        // usage.
        assertEquals(String.valueOf(service.dataMonitor.getCpuUsage()),
                ((TextView) big.findViewById(R.id.tx_float_win_battery)).getText().toString());

        // Releasing on the shut button starts a shut of type 2 (magic shut).
        tapCentre(big.findViewById(R.id.imageShut));
        // The shut request is a "Start" intent with ShutStartType 2.
        Intent shut = nextStartedService(MaskWindowService.class);
        assertEquals("Start", shut.getStringExtra("Type"));
        assertEquals(2, shut.getIntExtra("ShutStartType", 0));
        // The big window leaves through an animation, so it is only gone once the frames have run.
        MagicShutHelper.runAnimations();
        assertTrue(windows(app, MagicBigWindow.class).isEmpty());

        // The shut's end shows the OK window, which leaves on its own.
        broadcast("com.prinevia.cleanexpert.floatwindow.SHUT_SUCCESSED");
        // SHUT_SUCCESSED adds exactly one OK window, and running the animations removes it with no
        // further input.
        assertEquals(1, windows(app, ShutOkWindow.class).size());
        MagicShutHelper.runAnimations();
        assertTrue(windows(app, ShutOkWindow.class).isEmpty());
    }

    @Test
    public void receiverActionsRemoveTheWindows() {
        runService(new Intent(app, MagicShutService.class));
        // Before each of these actions a fresh ball is shown, so each action is checked on its
        // own; the action string is used as the failure message.
        String[] removing = {Intent.ACTION_SCREEN_OFF, "com.prinevia.cleanexpert.ACTION_START_SHUT",
                "com.prinevia.cleanexpert.APP_ENTER"};
        for (String action : removing) {
            broadcast("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
            assertEquals(action, 1, windows(app, SmallWindowView.class).size());
            broadcast(action);
            assertEquals(action, 0, windows(app, SmallWindowView.class).size());
        }

        // The home key closes the big window.
        broadcast("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
        tapCentre(windows(app, SmallWindowView.class).get(0));
        // ACTION_CLOSE_SYSTEM_DIALOGS is what the platform sends when the home key is pressed.
        broadcast(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        MagicShutHelper.runAnimations();
        assertTrue(windows(app, MagicBigWindow.class).isEmpty());
    }

    @Test
    public void releaseOutsideShutButtonOnlyClosesBigWindow() {
        runService(new Intent(app, MagicShutService.class));
        broadcast("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
        tapCentre(windows(app, SmallWindowView.class).get(0));
        // The corner of the button lies outside its circle.
        touch(windows(app, MagicBigWindow.class).get(0).findViewById(R.id.imageShut), 1, 1, 0);
        MagicShutHelper.runAnimations();
        assertTrue(windows(app, MagicBigWindow.class).isEmpty());
        // Releasing outside the circle sends no MaskWindowService start at all.
        assertNull(nextStartedService(MaskWindowService.class));
    }

    @Test
    public void homePageBeforeTheDataMonitorConnectsShowsNoBall() {
        // Making DataMonitorService unbindable makes the bind fail, so dataMonitor stays null.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DataMonitorService.class));
        assertNull(runService(new Intent(app, MagicShutService.class)).dataMonitor);
        broadcast("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
        // With no data monitor, the running-apps broadcast brings up no ball.
        assertTrue(windows(app, SmallWindowView.class).isEmpty());
    }

    @Test
    public void draggedOrFlungBallRestsOnAnEdgeAlsoAfterRotation() throws Exception {
        runService(new Intent(app, MagicShutService.class));
        broadcast("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
        SmallWindowView ball = windows(app, SmallWindowView.class).get(0);
        // Dragged to x 90 and let go: the ball goes back to the left edge.
        touch(ball, 10, 10, 90);
        // The resting x is minLayoutX minus drawIn, so part of the ball lies beyond the left edge.
        assertEquals(ball.getMinLayoutX() - ball.getDrawIn(), ball.getParams().x);

        // Flung to the right: it goes to the right edge.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
        // Moving 200 px within 30 ms of event time is fast enough to count as a fling; the sleep
        // also lets 30 ms of wall-clock time pass.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 10, 0));
        Thread.sleep(30);
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 220, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 220, 10, 0));
        // After a fling the ball rests at maxLayoutX plus drawIn, the right edge matching the left
        // one.
        assertEquals(ball.getMaxLayoutX() + ball.getDrawIn(), ball.getParams().x);

        // Turned to landscape (470 px wide, not 320), it stays on the right edge.
        int maxX = ball.getMaxLayoutX();
        // Adding the "+land" qualifier changes the configuration, and the layout pass afterwards
        // makes the ball measure the new width.
        RuntimeEnvironment.setQualifiers("+land");
        ball.requestLayout();
        ShadowLooper.idleMainLooper();
        // The screen grows from 320 to 470 px, so the right limit moves by 150.
        assertEquals(maxX + 150, ball.getMaxLayoutX());
        assertEquals(ball.getMaxLayoutX() + ball.getDrawIn(), ball.getParams().x);
    }

    @Test
    public void ballLeadsToNotificationGuideAfterThreeDays() {
        // installTime is kept in seconds; four days ago is past the three-day mark.
        Preferences.putInt(app, "installTime", (int) (System.currentTimeMillis() / 1000) - 4 * 86400);
        runService(new Intent(app, MagicShutService.class));
        broadcast("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED");
        SmallWindowView ball = windows(app, SmallWindowView.class).get(0);
        // Once the guide is due, the ball hides its count.
        assertEquals(android.view.View.INVISIBLE, ball.findViewById(R.id.num).getVisibility());

        tapCentre(ball);
        // The tap records the guide as clicked and shows NotificationGuideWindow instead of the
        // big window.
        assertTrue(GuidePreferences.isNotificationBallGuideClicked(app));
        NotificationGuideWindow guide = windows(app, NotificationGuideWindow.class).get(0);
        // Clicking the guide's first child closes the guide and starts NotificationGuideActivity.
        guide.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(windows(app, NotificationGuideWindow.class).isEmpty());
        assertEquals(NotificationGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
