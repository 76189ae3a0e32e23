/*
 * Robolectric tests for the whitelist screen, whose rows are slide views that a leftward drag
 * opens to show a holder; tapping the holder removes the app from the whitelist. setUp installs
 * three apps and writes whitelist.xml protecting two of them. openFromDrawer reaches the screen
 * through the main screen's drawer entry. row and swipe are package-visible so
 * RunninglistActivityTest can reuse them on its own list. The tests check the swipe threshold,
 * that only one row stays open, what AppDataManager and the stored file hold after removal, and
 * the one-time guide.
 */
package com.prinevia.cleanexpert.main.drawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.view.SlideView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WhitelistActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        // A keyboard app is never a candidate for a shut.
        Device.installApps(app, "com.example.mail", "com.example.game", "com.example.keyboard");
        Device.enableAccessibilityService(app);
        AppDataManager.getInstance().clearAll();
        // The file is written after clearAll and before any screen opens, so the screen reads
        // exactly mail and keyboard as protected while game stays unprotected. Mode 0 is private
        // mode.
        try (FileOutputStream out = app.openFileOutput("whitelist.xml", 0)) {
            out.write("<whitelist><white app=\"com.example.mail\"/><white app=\"com.example.keyboard\"/></whitelist>"
                    .getBytes("UTF-8"));
        }
    }

    private WhitelistActivity openFromDrawer() {
        MainActivity main = DrawerFragmentTest.startMain();
        main.findViewById(R.id.whitelist_linearlayout).performClick();
        // The intent recorded by the drawer click is passed to the builder, so the screen gets the
        // extras the drawer set.
        WhitelistActivity activity = Robolectric.buildActivity(WhitelistActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The one-time guide is tapped away.
        activity.findViewById(R.id.guide_white_list).performClick();
        return activity;
    }

    /** The row of the list (a ViewSwitcher) whose slide view shows the label. */
    static SlideView row(Activity activity, String label) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Only rows currently laid out are searched. Children that are not a group with a
        // SlideView first are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof SlideView) {
                SlideView slide = (SlideView) ((ViewGroup) child).getChildAt(0);
                if (label.equals(((android.widget.TextView) slide.findViewById(R.id.title)).getText().toString())) {
                    return slide;
                }
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** A finger drags the row leftwards by the given distance and lifts; the slide then settles. */
    static void swipe(Activity activity, SlideView slide, int distance) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        slide.getLocationInWindow(at);
        // The drag starts 10 pixels inside the right edge at half height, so it begins on the row
        // itself.
        int x = at[0] + slide.getWidth() - 10;
        int y = at[1] + slide.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves go in 10-pixel steps, so a distance of 200 gives 20 moves. Distances that are not
        // multiples of 10 stop short on the last move, but the up event always lands at the exact
        // distance.
        for (int moved = 10; moved <= distance; moved += 10) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - moved, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - distance, y, 0));
        // settle lets the slide animation finish before the caller reads mode or scrollX.
        DrawerFragmentTest.settle(activity);
    }

    private String storedWhitelist() throws Exception {
        try (FileInputStream in = app.openFileInput("whitelist.xml")) {
            // The stored file is read back to show that the change reached disk and not only
            // AppDataManager.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void slidingARowOpenAndTappingItUnprotectsTheApp() throws Exception {
        WhitelistActivity activity = openFromDrawer();
        SlideView mail = row(activity, "mail");
        swipe(activity, mail, 200);
        assertEquals(2, mail.mode);
        // Fully open means the view is scrolled left by exactly the holder's width.
        assertEquals(mail.findViewById(R.id.holder).getWidth(), mail.getScrollX());

        mail.findViewById(R.id.holder).performClick();
        // Removal completes only after 600 ms of main-looper time has passed.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        AppDataManager data = AppDataManager.getInstance();
        assertFalse(data.getWhitelist().contains("com.example.mail"));
        assertTrue(data.getCandidatePackages().contains("com.example.mail"));
        // Mail was a candidate before it was protected, so it returns to both the candidate and
        // installed lists.
        assertTrue(data.getInstalledPackages().contains("com.example.mail"));
        assertFalse(storedWhitelist().contains("com.example.mail"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list).getVisibility());

        // An app that was never a candidate goes back to the installed list only; the list is then
        // empty and the empty view shows.
        SlideView keyboard = row(activity, "keyboard");
        swipe(activity, keyboard, 200);
        keyboard.findViewById(R.id.holder).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(data.getWhitelist().contains("com.example.keyboard"));
        assertTrue(data.getInstalledPackages().contains("com.example.keyboard"));
        assertFalse(data.getCandidatePackages().contains("com.example.keyboard"));
        // With the last protected app gone, the background view replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutWhiteListBackground).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void aShortSwipeSnapsBackAndOpeningAnotherRowShutsTheFirst() {
        WhitelistActivity activity = openFromDrawer();
        SlideView mail = row(activity, "mail");
        SlideView keyboard = row(activity, "keyboard");
        // The threshold is taken from the holder: a swipe shorter than half its width must snap
        // back.
        int half = mail.findViewById(R.id.holder).getWidth() / 2;

        // Half minus 10 stays below the threshold, so the row closes again with no scroll left.
        swipe(activity, mail, half - 10);
        assertEquals(0, mail.mode);
        assertEquals(0, mail.getScrollX());

        swipe(activity, mail, 200);
        // Opening a second row closes the first, so at most one row is open at a time.
        swipe(activity, keyboard, 200);
        assertEquals(2, keyboard.mode);
        assertEquals(0, mail.mode);
        assertEquals(0, mail.getScrollX());
        // Opening rows without tapping a holder removes nothing, so both apps stay protected.
        assertEquals(2, AppDataManager.getInstance().getWhitelist().size());
    }

    @Test
    public void guideShowsOnceAndPlusOpensTheInstalledList() {
        DrawerFragmentTest.startMain();
        // The main screen is started first so the whitelist opens in a running app; the second
        // build sees the guide as already shown.
        WhitelistActivity first = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.guide_white_list).getVisibility());
        WhitelistActivity second = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.guide_white_list).getVisibility());

        second.findViewById(R.id.iv_add).performClick();
        // The "+" leads to the installed-apps list, where apps are chosen for protection.
        assertEquals(InstalledlistActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
