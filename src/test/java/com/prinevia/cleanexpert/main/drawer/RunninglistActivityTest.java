/*
 * A Robolectric test for the list of running apps, opened from the main screen's total-app area.
 * It reuses row and swipe from WhitelistActivityTest to slide a row open and tap its holder, then
 * checks that the app moved into the whitelist and out of the candidate and installed lists, and
 * that the list shrank by one row.
 */
package com.prinevia.cleanexpert.main.drawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.view.SlideView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RunninglistActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.installApps(app, "com.example.mail", "com.example.game", "com.example.music");
        Device.enableAccessibilityService(app);
        // AppDataManager is shared across tests, so it is cleared after this test's three apps are
        // installed.
        AppDataManager.getInstance().clearAll();
    }

    @Test
    public void slidingARowOpenAndTappingItMovesTheAppToTheWhitelist() {
        MainActivity main = DrawerFragmentTest.startMain();
        main.findViewById(R.id.layoutTotalApp).performClick();
        // The intent recorded by the main screen's click is handed to buildActivity, so the list
        // opens as it would for a user.
        RunninglistActivity activity = Robolectric.buildActivity(RunninglistActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The one-time guide covers the list, so it is tapped away first.
        activity.findViewById(R.id.guide_running_list).performClick();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // All three installed apps start in the running list.
        assertEquals(3, list.getCount());

        SlideView game = WhitelistActivityTest.row(activity, "game");
        // A 200-pixel leftward drag opens the row fully, which is mode 2; WhitelistActivityTest
        // shows this is the state where the holder is scrolled into view.
        WhitelistActivityTest.swipe(activity, game, 200);
        assertEquals(2, game.mode);
        game.findViewById(R.id.holder).performClick();
        // The move to the whitelist completes only after 600 ms of main-looper time has passed.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        AppDataManager data = AppDataManager.getInstance();
        // The remaining candidates keep their order, mail before music.
        assertEquals(Arrays.asList("com.example.mail", "com.example.music"), data.getCandidatePackages());
        assertFalse(data.getInstalledPackages().contains("com.example.game"));
        assertTrue(data.getWhitelist().contains("com.example.game"));
        assertEquals(2, list.getCount());
    }
}
