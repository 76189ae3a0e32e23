/*
 * Runs the collections screen end to end against StubServer. Loading the list writes
 * CollectionsList.xml and the server count of 2, and each row shows a description and a new badge.
 * Tapping a row starts ARCollectionAppsActivity with a url extra, that page's WebView loads the
 * url, and the app link in the served HTML is turned into a market intent and recorded by
 * RecentVisitAppManager. The request runs on a real thread against the local server, so the test
 * waits with AppRecomActivityTest.waitFor.
 */
package com.prinevia.cleanexpert.apprecommend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.stubserver.StubServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ARCollectionsActivityTest {

    @Test
    public void loadsListAndRowOpensPageWhoseLinkOpensStore() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ARCollectionsActivity> controller = Robolectric.buildActivity(ARCollectionsActivity.class).setup();
        ARCollectionsActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.collectionList);
        // The stub server lists two collections, so the wait ends once the adapter is set and both
        // rows are laid out.
        AppRecomActivityTest.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

        assertTrue(new File(app.getFilesDir(), "CollectionsList.xml").exists());
        assertEquals(2, Preferences.getInt(app, "ARServerCollectionsCount", 0));
        View row = list.getChildAt(0);
        assertEquals("Apps for a quiet evening", ((TextView) row.findViewById(R.id.collectionDescription)).getText().toString());
        // The badge is visible before the first tap and invisible after pause and resume, so
        // opening a collection clears its badge when the list screen comes back.
        assertEquals(View.VISIBLE, row.findViewById(R.id.collectionNew).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ARCollectionAppsActivity.class.getName(), open.getComponent().getClassName());
        controller.pause().resume();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.collectionNew).getVisibility());

        // The activity is built from the very intent the tap started, so its url extra is the one
        // the row supplied.
        ARCollectionAppsActivity page = Robolectric.buildActivity(ARCollectionAppsActivity.class, open).setup().get();
        String url = open.getStringExtra("url");
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("VOL.2", ((TextView) page.getActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
        // The user taps the app link of the page the server sent.
        String html;
        // The page is fetched straight from the stub server to find the same href the WebView
        // would show.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes());
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // A true return means the client handled the link itself, starting the store intent
        // instead of loading the link.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link.group(1)));
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store URI names com.example.notes and goes on with more query parameters after the
        // ampersand.
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.notes&"));
        assertTrue(RecentVisitAppManager.isRecentlyVisited(app, "package:com.example.notes"));
        controller.destroy();
    }
}
