/*
 * Tests for the mobile data control screen. On a first visit the container shows a welcome
 * fragment, and a tap swaps in the control fragment. The state button switches MobileDataService
 * on and off. The timer in the action bar opens PickerActivity for a result, and the on/off flag
 * is saved when the activity pauses. startedService and stoppedService drain Robolectric's records
 * of started and stopped services, so each call sees only what happened since the last one; the
 * tests rely on this to show that a step started nothing.
 */
package com.prinevia.cleanexpert.main.drawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.mobiledata.MobileDataFragment;
import com.prinevia.cleanexpert.mobiledata.MobileDataService;
import com.prinevia.cleanexpert.mobiledata.MobileDataWelcomeFragment;
import com.prinevia.cleanexpert.mobiledata.PickerActivity;
import com.prinevia.cleanexpert.mobiledata.PickerActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MobileDataActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void welcomeTapThenToggleStartsServiceAndPickerResultRestartsIt() {
        ActivityController<MobileDataActivity> controller = Robolectric.buildActivity(MobileDataActivity.class).setup();
        MobileDataActivity activity = controller.get();
        assertTrue(content(activity) instanceof MobileDataWelcomeFragment);

        // The welcome fragment's root view takes the tap that leaves the welcome page.
        content(activity).getView().performClick();
        // The fragment swap triggered by the tap completes only after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(content(activity) instanceof MobileDataFragment);
        // The default passed here is true, so reading false proves the flag was written.
        assertFalse(Preferences.getBooleanOr(app, "mobileDataFirstClick", true));
        assertEquals("Turn on Mobile Data Control", text(activity, R.id.state_btn_text));
        // The control fragment starts in the off state and issues a stop for the service.
        assertTrue(stoppedService());
        assertEquals(View.INVISIBLE, timer(activity).getVisibility());

        activity.findViewById(R.id.state_btn_bkg).performClick();
        assertEquals("Turn off Mobile Data Control", text(activity, R.id.state_btn_text));
        assertTrue(startedService());
        assertEquals(View.VISIBLE, timer(activity).getVisibility());
        // The timer guide shows because GuideMobileDataTimerShowed was never set in this test.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_guide_mobiledata).getVisibility());

        timer(activity).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started with request code 0, which is the code its result must come back
        // with.
        assertEquals(0, picker.requestCode);
        // The saved flag is written during pause, so it is asserted only after controller.pause().
        controller.pause();
        assertTrue(Preferences.getBoolean(app, "mobiledataShut_isOpen"));

        // The picker confirms: only its result starts the service again.
        assertFalse(startedService());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertTrue(startedService());
    }

    @Test
    public void laterVisitRestoresSavedStateCancelledPickerStartsNothingAndToggleOffStops() {
        // These preferences describe a returning user who left control on and has already seen the
        // timer guide.
        Preferences.putBoolean(app, "mobileDataFirstClick", false);
        Preferences.putBoolean(app, "mobiledataShut_isOpen", true);
        Preferences.putBoolean(app, "GuideMobileDataTimerShowed", true);
        ActivityController<MobileDataActivity> controller = Robolectric.buildActivity(MobileDataActivity.class).setup();
        MobileDataActivity activity = controller.get();
        assertTrue(content(activity) instanceof MobileDataFragment);
        assertEquals("Turn off Mobile Data Control", text(activity, R.id.state_btn_text));
        // Restoring the saved on state starts the service during setup.
        assertTrue(startedService());
        assertEquals(View.VISIBLE, timer(activity).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_guide_mobiledata).getVisibility());

        timer(activity).performClick();
        // A cancelled picker result must not start the service.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(startedService());

        activity.findViewById(R.id.state_btn_bkg).performClick();
        assertEquals("Turn on Mobile Data Control", text(activity, R.id.state_btn_text));
        assertTrue(stoppedService());
        assertEquals(View.INVISIBLE, timer(activity).getVisibility());
        controller.pause();
        // Switching off before the pause makes the pause save false.
        assertFalse(Preferences.getBoolean(app, "mobiledataShut_isOpen"));
    }

    @Test
    public void welcomeBatteryTakenOffAndPutBackDrawsAgain() {
        MobileDataActivity activity = Robolectric.buildActivity(MobileDataActivity.class).setup().get();
        // The helper shared with PickerActivityTest carries the assertions for the battery view.
        PickerActivityTest.reattachAndDraw(activity.findViewById(R.id.mobiledata_battery));
    }

    /** Whether MobileDataService was started since the last look (the app starts others too). */
    private boolean startedService() {
        boolean started = false;
        // The loop drains the queue until it returns null. The |= keeps a match once found while
        // unrelated services are still consumed, so the next call starts fresh.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started |= intent.getComponent().getClassName().equals(MobileDataService.class.getName());
        }
        return started;
    }

    private boolean stoppedService() {
        boolean stopped = false;
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped |= intent.getComponent().getClassName().equals(MobileDataService.class.getName());
        }
        return stopped;
    }

    /**
     * This returns whichever fragment the container holds at the moment, welcome or control.
     */
    private static Fragment content(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.layout_mobiledata_container);
    }

    private static View timer(Activity activity) {
        // The timer is looked up through the action bar's custom view.
        return activity.getActionBar().getCustomView().findViewById(R.id.ll_timer);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
