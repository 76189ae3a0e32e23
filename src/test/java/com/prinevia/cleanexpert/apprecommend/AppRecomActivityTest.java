/*
 * Tests the app recommendation screen against StubServer: the welcome on first open followed by
 * the server's apps, the cached list inside the hour, the cup views redrawing, and the network
 * error. setUp starts the stub server for every test. The error test points the server at an empty
 * data directory through a system property and clears it in finally, so later tests get the normal
 * data back. waitFor is package-visible because ARCollectionsActivityTest shares it.
 */
package com.prinevia.cleanexpert.apprecommend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.mobiledata.PickerActivityTest;
import com.prinevia.cleanexpert.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRecomActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper while the app's threads (request, cup animation) work, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round; a round sleeps 100 ms so background threads
        // progress, then runs 100 ms of main-looper time for what they posted. At most 150 rounds
        // means about 15 seconds of sleep before giving up.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Without this final check a timeout would just return, and the caller would fail later
        // with a less clear message.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firstOpenWelcomesThenShowsServerAppsAndOpensStore() throws Exception {
        ActivityController<AppRecomActivity> controller = Robolectric.buildActivity(AppRecomActivity.class).setup();
        AppRecomActivity activity = controller.get();
        // On a fresh run ARFirstClick is unset, so the welcome shows right after setup, before the
        // request finishes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWelcome).getVisibility());
        waitFor(() -> activity.viewPager != null);

        assertEquals(View.GONE, activity.findViewById(R.id.rlWelcome).getVisibility());
        // The first app the server lists is com.example.notes.
        assertEquals("com.example.notes", activity.apps.get(0).getPackageName());
        // The pager and the dot row each have one entry per app.
        assertEquals(activity.apps.size(), activity.viewPager.getAdapter().getCount());
        assertEquals(activity.apps.size(), activity.dotContainer.getChildCount());
        assertEquals(View.INVISIBLE, activity.rightArrow.getVisibility());
        // Idling lets the pager create its page views before findViewById looks for the name.
        ShadowLooper.idleMainLooper();
        assertEquals("Notes", ((TextView) activity.viewPager.findViewById(R.id.tvDisplayName)).getText().toString());
        // The cache file holds the whole list, including apps after the first.
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "Applications.json").toPath()))
                .contains("com.example.weather"));
        // getBooleanOr falls back to true, so this passes only if the activity stored false.
        assertFalse(Preferences.getBooleanOr(app, "ARFirstClick", true));

        activity.downloadButton.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.notes&"));
        // Opening the store also records the package as recently visited.
        assertTrue(RecentVisitAppManager.isRecentlyVisited(app, "package:com.example.notes"));
        controller.destroy();
    }

    @Test
    public void showsCachedListWithinTheHourWithoutAsking() throws Exception {
        // The cached entry fills every field, most of them with empty strings, so only its package
        // name matters.
        JSONObject cached = new JSONObject().put("packagename", "com.example.cached").put("displayname", "Cached")
                .put("tags", "").put("contributor", "").put("briefdescription", "").put("verbosedescription", "")
                .put("packageurl", "").put("iconurl", "").put("previewurl", "");
        Files.write(new File(app.getFilesDir(), "Applications.json").toPath(), new JSONObject()
                .put("pkglist", new JSONObject().put("list", new JSONArray().put(cached))).toString().getBytes());
        // The last successful view is set one minute ago, within the hour.
        Preferences.putLong(app, "ARLastViewSucTime", System.currentTimeMillis() - 60 * 1000);

        ActivityController<AppRecomActivity> controller = Robolectric.buildActivity(AppRecomActivity.class).setup();
        AppRecomActivity activity = controller.get();
        // The pager is read right after setup without waitFor, so the list comes from the file and
        // not from a request.
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        assertEquals("com.example.cached", activity.apps.get(0).getPackageName());
        assertEquals(View.GONE, activity.findViewById(R.id.rlWelcome).getVisibility());
        controller.destroy();
    }

    @Test
    public void cupsTakenOffAndPutBackDrawAgain() {
        ActivityController<AppRecomActivity> controller = Robolectric.buildActivity(AppRecomActivity.class).setup();
        // Passes as long as detaching, reattaching and drawing each cup view throws nothing.
        PickerActivityTest.reattachAndDraw(controller.get().findViewById(R.id.CoffeeViewBig));
        PickerActivityTest.reattachAndDraw(controller.get().findViewById(R.id.CoffeeViewSmall));
        controller.destroy();
    }

    @Test
    public void failedRequestWithoutCacheShowsNetworkError() throws Exception {
        // ARFirstClick false skips the welcome, so the loading view shows first.
        Preferences.putBoolean(app, "ARFirstClick", false);
        // The server has no app list to send: it answers 404.
        System.setProperty(StubServer.DATA, Files.createTempDirectory("nodata").toString());
        try {
            AppRecomActivity activity = Robolectric.buildActivity(AppRecomActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLoading).getVisibility());
            waitFor(() -> activity.findViewById(R.id.rlNetError).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.rlLoading).getVisibility());
            // On failure with no cache the pager is never built.
            assertNull(activity.viewPager);
        } finally {
            // Cleared in finally so a failed assertion does not leave the empty data directory for
            // other tests.
            System.clearProperty(StubServer.DATA);
        }
    }
}
