/*
 * Tests how ShareChooser routes share, invite and feedback to other apps. Each route starts the
 * single matching app directly, shows a grid dialog when several apps match, and for feedback does
 * nothing when none match. installHandlers registers fake activities with Robolectric's package
 * manager. shown reads the grid's packages back through the chooser's appGrid field, so the tests
 * compare lists in display order. Preferences holds the share order that a choice updates.
 */
package com.prinevia.cleanexpert.main.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareChooserTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A bare Activity hosts the dialogs and records the intents that are started.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Apps whose activity (package + ".Handler") handles the action, for the type or else the scheme. */
    public static void installHandlers(String action, String type, String scheme, String... packages) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : packages) {
            ComponentName component = new ComponentName(name, name + ".Handler");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(action);
            if (type != null) {
                filter.addDataType(type);
            } else {
                filter.addDataScheme(scheme);
            }
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    private void installSenders(String... packages) throws Exception {
        installHandlers(Intent.ACTION_SEND, "text/plain", null, packages);
    }

    private static List<String> shown(GridView grid) {
        List<String> packages = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ResolveInfo info = (ResolveInfo) adapter.getItem(i);
            // A grid item with no activityInfo is the "more" cell, named "more" here.
            packages.add(info.activityInfo == null ? "more" : info.activityInfo.packageName);
        }
        return packages;
    }

    @Test
    public void shareWithOneTargetStartsItDirectly() throws Exception {
        installSenders("com.example.a");
        new ShareChooser(activity).shareApp();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.a", "com.example.a.Handler"), started.getComponent());
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_wording) + "&referrer="));
        // A single target starts with no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void severalTargetsShowTheGridWithPreferredAppsFirst() throws Exception {
        installSenders("com.example.c", "com.whatsapp", "com.example.b");
        ShareChooser chooser = new ShareChooser(activity);
        chooser.shareApp();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.ShareChooser), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // WhatsApp leads although it was installed second; b and c follow it.
        assertEquals(Arrays.asList("com.whatsapp", "com.example.b", "com.example.c"), shown(chooser.appGrid));

        // Position 2 in the shown list is com.example.c.
        chooser.appGrid.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals("com.example.c", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The choice leads the order next time.
        assertTrue(Preferences.getString(app, "ShareSortList", "").startsWith("com.example.c;"));
    }

    @Test
    public void moreThanSixShowFiveAndMoreWhichListsTheRest() throws Exception {
        installSenders("com.example.a", "com.example.b", "com.example.c", "com.example.d",
                "com.example.e", "com.example.f", "com.example.g", "com.example.h");
        ShareChooser chooser = new ShareChooser(activity);
        chooser.shareApp();
        // Of eight targets, the first five show, and a "more" cell fills position 5.
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c", "com.example.d",
                "com.example.e", "more"), shown(chooser.appGrid));

        // Tapping "more" refills the same grid with all eight targets and keeps the dialog open
        // without starting anything.
        chooser.appGrid.performItemClick(null, 5, 5);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c", "com.example.d",
                "com.example.e", "com.example.f", "com.example.g", "com.example.h"), shown(chooser.appGrid));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aChosenInviteStartsForResultThroughTheFragment() throws Exception {
        installSenders("com.example.a", "com.example.b");
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it can start activities for a result
        // straight away.
        activity.getFragmentManager().beginTransaction().add(fragment, "invite").commitNow();
        ShareChooser chooser = new ShareChooser(activity, fragment);
        chooser.inviteFriends(7);
        chooser.appGrid.performItemClick(null, 1, 1);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.b", started.intent.getComponent().getPackageName());
        // The internal request-code extra must not be sent on to the target app.
        assertFalse(started.intent.hasExtra("customer_extra_request_code"));
        assertTrue(started.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.invite_wording)));
        // Only the low 16 bits are compared, and they hold the 7 passed to inviteFriends.
        assertEquals(7, started.requestCode & 0xffff);
    }

    @Test
    public void feedbackGoesToTheOneMailAppWithDeviceInfoAndTheLogZip() throws Exception {
        installHandlers(Intent.ACTION_SENDTO, null, "mailto", "com.example.mail");
        new ShareChooser(activity).sendFeedback(FeedbackType.NORMAL);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        // The mail is addressed to exactly one recipient, the feedback address resource.
        assertArrayEquals(new String[] {app.getString(R.string.FeedbackEmailAddress)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The subject starts with the app name and the versionName from the package info.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("CloseApp Version " + version + "."));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.FeedbackWording)));
        assertTrue(text.contains("Model:") && text.contains("OS Version:") && text.contains("isRoot:"));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI points to a zip that exists on disk.
        assertTrue(log.getPath().endsWith(".zip") && new File(log.getPath()).exists());
    }

    @Test
    public void feedbackWithSeveralMailAppsShowsTheGridAndWithNoneDoesNothing() throws Exception {
        // With no mailto handler, feedback starts nothing and shows no dialog.
        new ShareChooser(activity).sendFeedback(FeedbackType.AR);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        installHandlers(Intent.ACTION_SENDTO, null, "mailto", "com.example.mail", "com.example.post");
        ShareChooser chooser = new ShareChooser(activity);
        chooser.sendFeedback(FeedbackType.AR);
        // Position 1 holds com.example.post, the second handler installed.
        chooser.appGrid.performItemClick(null, 1, 1);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.post", mail.getComponent().getPackageName());
        // The AR feedback type uses its own subject string in full.
        assertEquals(app.getString(R.string.FeedbackARSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
