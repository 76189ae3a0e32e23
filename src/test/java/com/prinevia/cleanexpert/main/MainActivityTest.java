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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Device.setProcesses(app, false);
    }

    @Test
    public void showsGuideWhileServiceIsOff() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.findViewById(R.id.btn_setOn_new));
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
        assertTrue(((TextView) activity.findViewById(R.id.textViewTotal)).getText().toString().matches("\\d+"));
        assertTrue(((TextView) activity.findViewById(R.id.textViewBattery)).getText().toString().matches("\\d+"));
        assertTrue(((TextView) activity.findViewById(R.id.textViewData)).getText().toString().matches("\\d+"));
    }

    @Test
    public void cupTakenOffAndPutBackDrawsAgain() {
        Device.enableAccessibilityService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PickerActivityTest.reattachAndDraw(activity.findViewById(R.id.ivCoffee));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Device.installSettings(app);
        Device.newProcess();
        Device.enableAccessibilityService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.showFrames(16);
        assertTrue(activity.isFinishing());
    }
}
