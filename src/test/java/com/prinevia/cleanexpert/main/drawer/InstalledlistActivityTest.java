/*
 * Robolectric tests for the screen that lists installed apps so they can be added to the
 * whitelist. setUp installs eight apps through Device and two more with their own labels, then
 * clears the shared AppDataManager. open() reaches the screen the way a user does, through the
 * main screen and the whitelist's "+". tap and tapRow send real touch events through the window,
 * so the list's own click handling runs. The tests check the selection badge and confirm button,
 * what AppDataManager holds after confirming, the section order of sortedItems and the side bar's
 * jump to a letter.
 */
package com.prinevia.cleanexpert.main.drawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.view.SideBar;
import com.prinevia.cleanexpert.main.view.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstalledlistActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.installApps(app, "com.example.mail", "com.example.zoo", "com.example.bank", "com.example.calc",
                "com.example.drive", "com.example.eat", "com.example.fit", "com.example.music");
        // Two labels that differ from the package names: one non-Latin label, expected under W,
        // and one starting with a digit, expected under "#".
        install("com.example.chat", "\u5fae\u4fe1");
        install("com.example.maps", "3D Maps");
        Device.enableAccessibilityService(app);
        // AppDataManager is reached through getInstance, so it outlives a single test; clearing it
        // keeps lists built in an earlier test out of this one.
        AppDataManager.getInstance().clearAll();
    }

    /** A user app with its own label. */
    private void install(String name, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // The uid is derived from the label length, so "3D Maps" gets 10207 and the two-character
        // label gets 10202; labels of equal length would share a uid.
        info.applicationInfo.uid = 10200 + label.length();
        // The row text and the sort key come from this label, as the expected titles in the
        // sorting tests show.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opened from the whitelist's "+". */
    private InstalledlistActivity open() {
        // The main screen must be started first; the whitelist is then built without an intent.
        DrawerFragmentTest.startMain();
        WhitelistActivity whitelist = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
        whitelist.findViewById(R.id.iv_add).performClick();
        // The intent that the "+" click recorded is handed to buildActivity, so the screen
        // receives whatever the whitelist put into it.
        return Robolectric.buildActivity(InstalledlistActivity.class,
                shadowOf(whitelist).getNextStartedActivity()).setup().get();
    }

    /** A finger taps the screen at a point of the view. */
    private static void tap(View view, int x, int y) {
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left in window coordinates; adding x and y
        // turns a point inside the view into the window coordinates that the root view expects.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so this is a zero-length tap; dispatching from the root
        // lets the views decide which row was hit.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        // Clicks that the list posts after ACTION_UP run only when the main looper is idled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void tapRow(InstalledlistActivity activity, String label) {
        ListView list = activity.listView;
        // Only rows currently laid out as children are searched, so the label must be on screen;
        // otherwise the AssertionError below is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_appname);
            // Rows without a tv_appname view are skipped instead of failing the cast.
            if (name != null && label.equals(name.getText().toString())) {
                tap(list.getChildAt(i), list.getWidth() / 2, list.getChildAt(i).getHeight() / 2);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void selectedAppsAreCountedOnTheBadgeAndConfirmProtectsThem() {
        InstalledlistActivity activity = open();
        // Nothing is selected when the screen opens, so confirm starts disabled.
        assertFalse(activity.confirmButton.isEnabled());

        tapRow(activity, "bank");
        tapRow(activity, "calc");
        assertEquals(View.VISIBLE, activity.badge.getVisibility());
        // The badge shows the number of ticked rows: two taps on different rows give "2".
        assertEquals("2", activity.badge.getText().toString());
        assertTrue(activity.confirmButton.isEnabled());

        tap(activity.confirmButton, 5, 5);
        AppDataManager data = AppDataManager.getInstance();
        assertTrue(data.getWhitelist().containsAll(Arrays.asList("com.example.bank", "com.example.calc")));
        // Confirmed apps move out of the candidate and installed lists, not just into the
        // whitelist.
        assertFalse(data.getCandidatePackages().contains("com.example.bank"));
        assertFalse(data.getInstalledPackages().contains("com.example.calc"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void untickingTheLastAppHidesTheBadgeAndDisablesConfirm() {
        InstalledlistActivity activity = open();
        tapRow(activity, "bank");
        // A second tap on the same row unticks it, which brings the count back to 0.
        tapRow(activity, "bank");
        assertEquals(View.GONE, activity.badge.getVisibility());
        assertFalse(activity.confirmButton.isEnabled());
        tap(activity.confirmButton, 5, 5);
        // The button is disabled, so the tap does not finish the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appsAreSortedByInitialWithPinyinAndOthersLast() {
        InstalledlistActivity activity = open();
        List<String> order = new ArrayList<>();
        for (Object item : activity.sortedItems) {
            order.add(((SortModel) item).getSection() + " " + ((SortModel) item).getTitle());
        }
        // Sections run from A to Z with "#" last; within M the titles sort by name, so mail comes
        // before music.
        assertEquals(Arrays.asList("B bank", "C calc", "D drive", "E eat", "F fit", "M mail", "M music",
                "W \u5fae\u4fe1", "Z zoo", "# 3D Maps"), order);
    }

    @Test
    public void appsUnderHashKeepTheirListOrderAsUnderALetter() {
        install("com.example.tasks", "9 Tasks");
        InstalledlistActivity activity = open();
        // The test depends on maps coming before tasks in the list the screen was given; the
        // expected rows keep that order under "#".
        List<String> given = activity.getInstalledPackages();
        assertTrue(given.indexOf("com.example.maps") < given.indexOf("com.example.tasks"));
        // "#" is the last section, so the two apps with digit-led labels fill the last two rows.
        int last = activity.sortedItems.size() - 1;
        assertEquals("# 3D Maps", row(activity, last - 1));
        assertEquals("# 9 Tasks", row(activity, last));
    }

    private static String row(InstalledlistActivity activity, int i) {
        SortModel item = (SortModel) activity.sortedItems.get(i);
        return item.getSection() + " " + item.getTitle();
    }

    @Test
    public void touchingALetterOnTheSideBarJumpsToItsFirstApp() {
        InstalledlistActivity activity = open();
        SideBar bar = (SideBar) activity.findViewById(R.id.sidebar);
        TextView letter = (TextView) activity.findViewById(R.id.dialog);
        // Letter slots of equal height: W is the 23rd of 27.
        int slot = bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        // The coordinates are relative to the bar because the event goes straight to it, not
        // through the window.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, slot * 22 + slot / 2, 0));
        assertEquals("W", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        DrawerFragmentTest.settle(activity);
        // Position 7 is the first W row: the items before it are B, C, D, E, F, M and M.
        assertEquals(7, activity.listView.getFirstVisiblePosition());

        // No app under A: the list stays.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, slot / 2, 0));
        assertEquals("A", letter.getText().toString());
        DrawerFragmentTest.settle(activity);
        assertEquals(7, activity.listView.getFirstVisiblePosition());

        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, slot / 2, 0));
        // Lifting the finger hides the letter overlay.
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }
}
