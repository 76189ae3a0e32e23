/*
 * Tests AppRecomService's statistics poll against StubServer, which reports two collections. setUp
 * creates and starts the service, and tearDown destroys it. poll runs StatisticsTask on a new
 * thread and joins it, so the assertions after it see finished work. The local count set before
 * each poll decides whether the list is downloaded and which flags are raised.
 */
package com.prinevia.cleanexpert.apprecommend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.stubserver.StubServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppRecomServiceTest {

    private Application app;
    private ServiceController<AppRecomService> controller;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(AppRecomService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // Cancels the service's timers.
        controller.destroy();
    }

    /** Runs the statistics poll as its Timer does: on a thread without a Looper. */
    private void poll() throws InterruptedException {
        // A plain Thread has no Looper, so code in the task that needs one fails here as it would
        // under a Timer.
        Thread timer = new Thread(new StatisticsTask(controller.get()));
        timer.start();
        timer.join();
    }

    @Test
    public void pollDownloadsGrownListAndAnnouncesNewCollection() throws Exception {
        boolean watching = false;
        // Starting the service registers a PackageChangeReceiver for ACTION_PACKAGE_ADDED; the
        // loop ORs across every registered receiver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            watching |= wrapper.broadcastReceiver instanceof PackageChangeReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED);
        }
        assertTrue(watching);
        // Local count 1 against the server's 2 is a grown count, so this poll downloads the list.
        Preferences.putInt(app, "ARLocalCollectionsCount", 1);

        poll();

        assertTrue(new File(app.getFilesDir(), "CollectionsList.xml").exists());
        assertEquals(2, Preferences.getInt(app, "ARServerCollectionsCount", 0));
        // After the poll the local count matches the server count of 2.
        assertEquals(2, Preferences.getInt(app, "ARLocalCollectionsCount", 0));
        assertTrue(Preferences.getBoolean(app, "ARNewCollectionCameAppCafe"));
        assertTrue(Preferences.getBoolean(app, "ARNewCollectionCameSmallBall"));
        // The description and URL of the announced collection are stored for the card.
        assertEquals("Apps for a quiet evening", Preferences.getString(app, "ARNewCollectionCameDescription", null));
        assertTrue(Preferences.getString(app, "ARNewCollectionCameURL", "").endsWith("/pages/evening.html"));
    }

    @Test
    public void onlyAGrownCountDownloadsAndOnlyAKnownListGetsTheCard() throws Exception {
        // Local count 2 equals the server's 2, so nothing is downloaded and no badge is set.
        Preferences.putInt(app, "ARLocalCollectionsCount", 2);
        poll();
        assertFalse(new File(app.getFilesDir(), "CollectionsList.xml").exists());
        assertFalse(Preferences.getBoolean(app, "ARNewCollectionCameAppCafe"));

        // The first list the app ever gets lights the app cafe's badge, but puts no card on the ball.
        Preferences.putInt(app, "ARLocalCollectionsCount", 0);
        // Going from 0 to 2 downloads the list.
        poll();
        assertTrue(Preferences.getBoolean(app, "ARNewCollectionCameAppCafe"));
        assertFalse(Preferences.getBoolean(app, "ARNewCollectionCameSmallBall"));
    }
}
