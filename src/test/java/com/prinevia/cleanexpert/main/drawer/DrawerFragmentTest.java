/*
 * Robolectric tests for the side drawer of MainActivity. Each drawer row should open its target,
 * clear its own bit in new_feature_bits, and show badges and statuses from stored preferences,
 * billing and a content provider. setUp clears the app lists so each test starts as a new process
 * would, and startMain builds the screen and runs the looper so the drawer is filled. settle moves
 * time forward and draws frames so drawer slides finish before drawer state is read.
 */
package com.prinevia.cleanexpert.main.drawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.billing.BillingClient;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.view.ShareChooserTest;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.enableAccessibilityService(app);
        // A new process: the app lists are built afresh.
        AppDataManager.getInstance().clearAll();
    }

    /** The main screen, launched and resumed; the drawer is filled on resume. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Lets slides and scrolls run to their end: frames are drawn as time passes. */
    static void settle(Activity activity) {
        // Forty steps of 20 ms, 800 ms in all. Each step draws the decor view into a 480×800
        // bitmap, so animations that move forward per frame reach their end.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    private int bits() {
        // Gives -1 when nothing is stored, which sets every bit and so is never mistaken for 0.
        return Preferences.getInt(app, "new_feature_bits", -1);
    }

    @Test
    public void rowClosesTheDrawerClearsItsBitAndOpensItsTarget() {
        // All four bits set, 15 in all.
        Preferences.putInt(app, "new_feature_bits", 1 | 2 | 4 | 8);
        MainActivity activity = startMain();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        activity.setDrawerVisible(true);
        settle(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPocketshutRedDot).getVisibility());

        activity.findViewById(R.id.pocketshut_linearlayout).performClick();
        settle(activity);

        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(PocketShutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the pocket-shut bit is cleared: 15 − 2 = 13, which is 1 | 4 | 8.
        assertEquals(1 | 4 | 8, bits());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivPocketshutRedDot).getVisibility());
    }

    @Test
    public void eachRowOpensItsTargetAndClearsOnlyItsOwnBit() throws Exception {
        // The share and mail rows go to these packages, since they are the only handlers
        // registered for those intents.
        ShareChooserTest.installHandlers(Intent.ACTION_SEND, "text/plain", null, "com.example.chat");
        ShareChooserTest.installHandlers(Intent.ACTION_SENDTO, null, "mailto", "com.example.mail");
        Preferences.putInt(app, "new_feature_bits", 1 | 2 | 4 | 8);
        MainActivity activity = startMain();

        activity.findViewById(R.id.whitelist_linearlayout).performClick();
        assertEquals(WhitelistActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The whitelist row clears no bit, so the value stays 15.
        assertEquals(15, bits());

        activity.findViewById(R.id.magicshut_linearlayout).performClick();
        assertEquals(MagicShutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The magic-shut row clears bit 1: 15 − 1 = 14, which is 2 | 4 | 8.
        assertEquals(2 | 4 | 8, bits());

        activity.findViewById(R.id.gplus_linearlayout).performClick();
        Intent community = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, community.getAction());
        assertEquals(app.getString(R.string.gplusCommunity), community.getDataString());
        // The community row clears bit 4: 14 − 4 = 10, which is 2 | 8.
        assertEquals(2 | 8, bits());

        activity.findViewById(R.id.ivRateus).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        // The rate link is sent to the Play Store package by an explicit component, not to any
        // handler of market links.
        assertEquals("com.android.vending", rate.getComponent().getPackageName());

        activity.findViewById(R.id.ivShare).performClick();
        assertEquals("com.example.chat", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        activity.findViewById(R.id.ivEmailus).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        // Only the end of the subject is checked, since the text before " Feedback" is not fixed
        // here.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Feedback"));
    }

    @Test
    public void sisterAppRowOpensTheAppOrElseItsStorePage() {
        // With activity checks on, starting an intent that no activity handles fails. So the
        // store's market filter must be registered for the row to reach the store.
        shadowOf(app).checkActivities(true);
        ComponentName store = new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        MainActivity activity = startMain();

        activity.findViewById(R.id.mobiledata_linearlayout).performClick();
        Intent storePage = shadowOf(activity).getNextStartedActivity();
        assertEquals(store, storePage.getComponent());
        // The referrer's equals sign is URL-encoded as %3D inside the query.
        assertEquals("market://details?id=com.yirgalab.dzzz&referrer=utm_source%3Dcom.prinevia.cleanexpert",
                storePage.getDataString());
        // The row clears bit 8 of the stored value. A missing value would read as -1 and give 8
        // here, so 0 shows that a value was written.
        assertEquals(0, bits() & 8);

        ComponentName sister = new ComponentName("com.yirgalab.dzzz", "com.yirgalab.dzzz.main.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sister);
        activity.findViewById(R.id.mobiledata_linearlayout).performClick();
        // Once the sister app's activity exists, the same row opens it directly instead of the
        // store.
        assertEquals(sister, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void badgesHideStatusesAndPocketShutShowsUnqualifiedUnlessPaid() {
        MainActivity activity = startMain();
        // Nothing stored: only the sister app's row is badged.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivMobiledataRedDot).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvMobiledataStatus).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivGplusRedDot).getVisibility());
        // With nothing stored, magic shut reads as On.
        assertEquals("On", text(activity, R.id.tvMagicshutStatus));
        // Not paid and no server grant: the sale icon instead of a status.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPocketshutStatus).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvPocketshutStatus).getVisibility());

        Preferences.putInt(app, "new_feature_bits", 0);
        // Zero clears every badge, and the false flag makes magic shut read Off.
        Preferences.putBoolean(app, "magicShut_isOpen", false);
        // Bought: the main screen's purchase query finds it before the drawer shows.
        BillingClient.recordPurchaseForTest(app, "pocketshut", "Shutapp");
        // Registered under the sister app's authority, so the mobile-data row reads its switch as
        // on.
        Robolectric.setupContentProvider(SisterFlagProvider.class, "com.yirgalab.dzzz.XContentProvider");
        // A new activity is built, so the values stored above are read again from the start.
        activity = startMain();
        assertEquals("Off", text(activity, R.id.tvMagicshutStatus));
        // Paid, but no device admin: off.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivPocketshutStatus).getVisibility());
        assertEquals("Off", text(activity, R.id.tvPocketshutStatus));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivMobiledataRedDot).getVisibility());
        assertEquals("On", text(activity, R.id.tvMobiledataStatus));
    }

    private static String text(MainActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Checks that the view is visible before its text is read, so a hidden status fails here
        // rather than passing on stale text.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    /** The sister app's provider, with its switch on. */
    public static class SisterFlagProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Gives one column, _VALUE_, with a single row "true", whatever the uri, projection or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_VALUE_"});
            cursor.addRow(new Object[] {"true"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
