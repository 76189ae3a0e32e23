/*
 * Robolectric tests for the guide screen that asks the user to turn the accessibility service on.
 * Each test starts with the Settings app installed, a new process and the service's process marked
 * as not running. It then drives the guide through taps, keys and lifecycle calls, and checks the
 * started intents, toasts and the hint overlay. The overlay comes from FloatWindowServiceGuide, so
 * the tests run the started services and let frames pass before they look for the GuideFloatView
 * window.
 */
package com.prinevia.cleanexpert.main.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuidActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.installSettings(app);
        Device.newProcess();
        // The guide reacts to this not-running state; SplashActivityTest makes the same call to
        // end its intro on the guide.
        Device.setProcesses(app, false);
    }

    @Test
    public void buttonOpensAccessibilitySettingsWithAHintThatATapOrBackCloses() throws Exception {
        // The bNeedReOpen extra picks the wording for a service that is off again, which the text
        // check below looks for.
        GuidActivity activity = Robolectric.buildActivity(GuidActivity.class,
                new Intent(app, GuidActivity.class).putExtra("bNeedReOpen", true)).setup().get();
        // texts flattens every TextView under the container, so the phrase is found whichever view
        // holds it.
        assertTrue(texts(activity.findViewById(R.id.container)).contains("is off. Turn it back on"));

        activity.findViewById(R.id.btn_setOn_new).performClick();
        // One click both starts the accessibility settings page and posts the toast; the hint
        // window shows only after the started service runs, which hint() does first.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.reopen_service_toast), ShadowToast.getTextOfLatestToast());
        // A tap on the hint's container removes the window, so a later lookup finds no
        // GuideFloatView and returns null.
        hint().findViewById(R.id.container).performClick();
        assertNull(hintAfterServices());

        // A second click brings a new hint so that the back key can be checked on its own.
        activity.findViewById(R.id.btn_setOn_new).performClick();
        hint().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(hintAfterServices());
    }

    @Test
    public void goesToTheMainScreenOnceTheServiceIsOnAndRuns() {
        ActivityController<GuidActivity> controller = Robolectric.buildActivity(GuidActivity.class).setup();
        assertTrue(texts(controller.get().findViewById(R.id.container)).contains("Turn on the CloseApp"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Turning the service on starts nothing by itself; the guide checks again on resume, so
        // pause().resume() stands for the user's return from Settings.
        Device.enableAccessibilityService(app);
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    /** The hint overlay, once the started guide service has shown it. */
    private View hint() throws Exception {
        View hint = hintAfterServices();
        assertNotNull(hint);
        return hint;
    }

    /**
     * Returns null instead of failing, so callers can assert that the overlay is gone; the 300 ms
     * of frames let the service's posted work run.
     */
    private View hintAfterServices() throws Exception {
        Device.runServices(app, FloatWindowServiceGuide.class);
        Device.showFrames(300);
        return Device.window(GuideFloatView.class);
    }

    /**
     * Walks the tree depth first: a TextView gives its text, a ViewGroup gives each child's text
     * followed by a newline, and any other view gives an empty string. For a group holding
     * TextView "A" and a layout holding TextView "B", the result is "A\nB\n\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return texts.toString();
    }
}
