/*
 * Tests the four-page intro: each left swipe on the intro fragment's view moves to the next page,
 * and the fourth swipe leaves for the guide or for the main screen. The accessibility service is
 * enabled in every test, so only Device.setProcesses decides where the intro ends. A separate test
 * recreates the activity and checks that it still holds a single intro fragment.
 */
package com.prinevia.cleanexpert.main.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.guide.GuidActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.enableAccessibilityService(app);
    }

    @Test
    public void fourLeftSwipesEndTheIntroOnTheGuideWhenTheServiceDoesNotRun() throws Exception {
        Device.setProcesses(app, false);
        SplashActivity activity = swipeThrough();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidActivity.class.getName(), next.getComponent().getClassName());
        // The guide is asked to use its "turn it back on" wording, the same extra that
        // GuidActivityTest sets.
        assertTrue(next.getBooleanExtra("bNeedReOpen", false));
    }

    @Test
    public void fourLeftSwipesEndTheIntroOnTheMainScreenWhenTheServiceRuns() throws Exception {
        SplashActivity activity = swipeThrough();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Swipes left once per page, each after its fade-in has ended; only the last one leaves. */
    private SplashActivity swipeThrough() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        // All four swipes go to this one fragment view, which is read once.
        View page = activity.getFragmentManager().findFragmentById(R.id.container).getView();
        for (int i = 1; i <= 4; i++) {
            assertFalse(activity.isFinishing());
            long now = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
            // Down at x = 300 and up at x = 150 on the same row, 100 ms apart, make a 150-pixel
            // move to the left.
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 150, 200, 0));
            // The swipes are spaced by 1100 ms of frames, so four pages take 4.4 s.
            Device.showFrames(1100);
        }
        // The fourth dot is enabled, which shows that the last page was reached before the
        // activity left.
        assertTrue(activity.findViewById(R.id.dotimage4).isEnabled());
        assertTrue(activity.isFinishing());
        // The callers read the started intent from this activity's shadow after destroy.
        controller.pause().stop().destroy();
        return activity;
    }

    @Test
    public void rotatingKeepsOneIntroPage() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.recreate();
        // Pending transactions are run so that a restored fragment and any newly added one are
        // both counted; a count of one means the page was not added twice.
        controller.get().getFragmentManager().executePendingTransactions();
        assertEquals(1, controller.get().getFragmentManager().getFragments().size());
    }
}
