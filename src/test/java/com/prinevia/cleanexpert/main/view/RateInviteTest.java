/*
 * Checks when the rate invite appears as the main screen starts, and where each of its buttons
 * leads. The shut count under "shut_nums", the "newinstalled" flag and GuidePreferences' first-run
 * flag decide whether the dialog shows. DrawerFragmentTest.startMain starts the screen, and
 * ShadowDialog.getLatestDialog finds the dialog. The chain runs from tips1 through OK to tips2,
 * and OK there opens the store; Cancel on tips1 leads to tips3, whose OK sends mail.
 */
package com.prinevia.cleanexpert.main.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.drawer.DrawerFragmentTest;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rate invite that MainFragment shows after shuts: share dialog, then Play Store or mail. */
@RunWith(RobolectricTestRunner.class)
public class RateInviteTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.enableAccessibilityService(app);
        // Clears data left by earlier runs so that only the values set in each test count.
        AppDataManager.getInstance().clearAll();
        // A new visible session of the main screen, as after MainFragment.onStop.
        GuidePreferences.resetFirstRunFlag(app);
    }

    private static Dialog shownInvite() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when no dialog was created or the latest one was already dismissed.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String tips(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.commonTips)).getText().toString();
    }

    @Test
    public void afterTwoShutsTheInviteLeadsToThePlayStore() {
        // Two shuts reach the threshold for a fresh install.
        Preferences.putInt(app, "shut_nums", 2);
        MainActivity activity = DrawerFragmentTest.startMain();
        Dialog share = shownInvite();
        assertEquals(app.getString(R.string.nf_rate_invite_tips1), tips(share));

        share.findViewById(R.id.rlBtnOk).performClick();
        Dialog rate = shownInvite();
        assertFalse(share.isShowing());
        assertEquals(app.getString(R.string.nf_rate_invite_tips2), tips(rate));

        rate.findViewById(R.id.rlBtnOk).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The market URI names this app's package, and the component pins the Play Store package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getComponent().getPackageName());
    }

    @Test
    public void notReallyLeadsToTheFeedbackMail() throws Exception {
        // A single mailto handler means the feedback mail is started directly, without the chooser
        // grid.
        ShareChooserTest.installHandlers(Intent.ACTION_SENDTO, null, "mailto", "com.example.mail");
        Preferences.putInt(app, "shut_nums", 2);
        MainActivity activity = DrawerFragmentTest.startMain();

        shownInvite().findViewById(R.id.rlBtnCancel).performClick();
        Dialog email = shownInvite();
        assertEquals(app.getString(R.string.nf_rate_invite_tips3), tips(email));
        email.findViewById(R.id.rlBtnOk).performClick();
        assertFalse(email.isShowing());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The handler is looked up by SENDTO, but the started intent is ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
    }

    @Test
    public void aNewInstallWaitsForTwoShutsAnUpgradeForOneAndTheInviteShowsOnce() {
        // One shut on a fresh install shows nothing.
        Preferences.putInt(app, "shut_nums", 1);
        DrawerFragmentTest.startMain();
        assertNull(ShadowDialog.getLatestDialog());

        // Installed over an older version.
        Preferences.putBoolean(app, "newinstalled", false);
        GuidePreferences.resetFirstRunFlag(app);
        DrawerFragmentTest.startMain();
        shownInvite().dismiss();

        // The shadow's dialogs are reset so that a null below means no new dialog: the invite
        // shows only once.
        ShadowDialog.reset();
        GuidePreferences.resetFirstRunFlag(app);
        DrawerFragmentTest.startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
