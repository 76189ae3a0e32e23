/*
 * Robolectric tests for MainActivity. They cover whether the guide or the main screen shows,
 * depending on the accessibility service, the confirm dialog on back, recreation, and the timing
 * of the cup guide. Each test builds the activity through setup and usually runs the main looper
 * before it reads views, so work posted at start has run.
 */
package com.prinevia.cleanexpert.main;

import static org.junit.Assert.*;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.mobiledata.PickerActivityTest;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The intro has been seen: the stored version code is the current one.
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        // With false, a resumed main screen shows the guide, as guideGoesOnceTheServiceRunsAgain
        // shows. Tests that need the main screen call enableAccessibilityService first.
        Device.setProcesses(app, false);
    }

    @Test
    public void showsGuideWhileServiceIsOff() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.findViewById(R.id.btn_setOn_new));
        // buttonShut is absent, so the main screen's views are not inflated while the guide is
        // shown.
        assertNull(activity.findViewById(R.id.buttonShut));
    }

    @Test
    public void showsMainScreenWhenServiceRuns() {
        Device.enableAccessibilityService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.btn_setOn_new));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_menu).getVisibility());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertNotNull(activity.findViewById(R.id.whitelist_linearlayout));
        assertTrue(activity.findViewById(R.id.buttonShut).isShown());
        // Each counter must be digits only, so empty text or text with a unit such as a percent
        // sign fails.
        assertTrue(((TextView) activity.findViewById(R.id.textViewTotal)).getText().toString().matches("\\d+"));
        assertTrue(((TextView) activity.findViewById(R.id.textViewBattery)).getText().toString().matches("\\d+"));
        assertTrue(((TextView) activity.findViewById(R.id.textViewData)).getText().toString().matches("\\d+"));
    }

    @Test
    public void cupTakenOffAndPutBackDrawsAgain() {
        Device.enableAccessibilityService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No assertion of its own: the test passes as long as this call returns without throwing
        // for the cup view.
        PickerActivityTest.reattachAndDraw(activity.findViewById(R.id.ivCoffee));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Device.installSettings(app);
        Device.newProcess();
        Device.enableAccessibilityService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls onKeyDown directly. The next test sends down and up through dispatchKeyEvent, and
        // both ways raise the dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing back alone does not leave the screen, only the dialog's positive button does.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs sixteen frames, so the work queued by the click has run before isFinishing is read.
        Device.showFrames(16);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backThenCancelKeepsTheMainScreen() throws Exception {
        Device.installSettings(app);
        Device.newProcess();
        Device.enableAccessibilityService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.showFrames(16);
        // The negative button closes the dialog and keeps the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guideGoesOnceTheServiceRunsAgain() {
        Device.enableAccessibilityService(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.setProcesses(app, false);
        // Going through pause and resume makes the activity check the service again, which brings
        // the guide back while setProcesses is false.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(controller.get().findViewById(R.id.btn_setOn_new));
        Device.setProcesses(app, true);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().findViewById(R.id.btn_setOn_new));
    }

    @Test
    public void rotatingKeepsOneSetOfFragments() {
        Device.enableAccessibilityService(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // Exactly three fragments after recreate, so fragments added again on top of the restored
        // ones would fail the count.
        assertEquals(3, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void cupGuideWaitsADayAfterInstall() throws Exception {
        // installTime is kept as seconds in an int. Subtracting 3600 makes the install one hour
        // old, well under a day.
        Preferences.putInt(app, "installTime", (int) (System.currentTimeMillis() / 1000) - 3600);
        GuidePreferences.resetFirstRunFlag(app);
        Device.installApps(app, "com.example.mail");
        Device.installSettings(app);
        Device.newProcess();
        Device.enableAccessibilityService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The counters run up, then the button glows.
        for (int i = 0; i < 3000 && activity.findViewById(R.id.imageViewOrangeShining).getVisibility() != View.VISIBLE; i++) {
            Device.showFrames(16);
        }
        // Even with the button glowing, the cup guide stays hidden, because the install is only an
        // hour old.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.guide_cup).getVisibility());
    }
}
