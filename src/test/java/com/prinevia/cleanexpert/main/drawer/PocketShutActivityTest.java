/*
 * Tests for the pocket-shut screens, where PocketShutActivity shows one page in layout_pocketshut:
 * pay, invite, activate or settings, chosen from purchase, invite and device-admin state.
 * StubServer is started before each test so the screens' server requests get answers. open, page
 * and click flush the main looper and pending fragment transactions, so page() sees the fragment
 * that was just committed. grantAdmin plays the system device-admin screen by making the admin
 * active and then delivering its result. The tests cover buying, inviting, the server refresh, the
 * on/off switch and recreation.
 */
package com.prinevia.cleanexpert.main.drawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.billing.BillingClient;
import com.prinevia.cleanexpert.pocketshut.ActivateFragment;
import com.prinevia.cleanexpert.pocketshut.InviteFragment;
import com.prinevia.cleanexpert.pocketshut.PocketShutController;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;
import com.prinevia.cleanexpert.pocketshut.PocketShutPayFragment;
import com.prinevia.cleanexpert.pocketshut.PocketShutService;
import com.prinevia.cleanexpert.pocketshut.PocketShutSettingFragment;
import com.prinevia.cleanexpert.pocketshut.Qualification;
import com.prinevia.cleanexpert.stubserver.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The pocket-shut screens: PocketShutActivity picks the page by licence and device admin. */
@RunWith(RobolectricTestRunner.class)
public class PocketShutActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // This is started before the application is read, and it can throw, so setUp declares
        // Exception.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private PocketShutActivity open() {
        PocketShutActivity activity = Robolectric.buildActivity(PocketShutActivity.class).setup().get();
        // Work posted while the activity is created, such as committing its first page, runs only
        // once the looper is idled.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Fragment page(Activity activity) {
        // A page that was committed but not yet executed becomes visible to findFragmentById only
        // after this.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.layout_pocketshut);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The order matters: the click may post work, idling runs it, and that work may commit a
        // page transaction that is then executed.
        activity.getFragmentManager().executePendingTransactions();
    }

    /** The user grants device admin in the system screen the page opened, which answers the page. */
    private void grantAdmin(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // This checks that the page really asked for device admin before the test answers for the
        // system.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        // The admin is made active before the result arrives, so the page's result handling finds
        // admin granted.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(PocketShutController.getAdminComponent(app));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        activity.getFragmentManager().executePendingTransactions();
    }

    private static int activateViewType(Activity activity) {
        // The "ArgumentKey" argument records the route to the activate page: 1 after buying on the
        // pay page and 2 after buying on the invite page.
        return ((ActivateFragment) page(activity)).getArguments().getInt("ArgumentKey");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidSeesThePayPageWhereBuyingFails() {
        PocketShutActivity activity = open();
        assertTrue(page(activity) instanceof PocketShutPayFragment);
        // Without a recorded purchase, buying fails and the pay page stays.
        click(activity, R.id.btn_pay);
        assertFalse(PocketShutManager.isPaid(app));
        assertTrue(page(activity) instanceof PocketShutPayFragment);
    }

    @Test
    public void buyingOnThePayPageAsksForAdminThenActivates() {
        PocketShutActivity activity = open();
        // Recording a purchase for these two strings makes the next tap on buy succeed.
        BillingClient.recordPurchaseForTest(app, "pocketshut", "Shutapp");
        click(activity, R.id.btn_pay);
        assertTrue(PocketShutManager.isPaid(app));
        assertEquals(1, activateViewType(activity));
        click(activity, R.id.btn_pocketshut);
        grantAdmin(activity);
        assertTrue(PocketShutController.isPocketShutOpen(app));
        assertTrue(PocketShutManager.hasFullAccess(app));
        // A successful activation ends with a dialog whose comment is the success string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.pocketshut_active_suc_comments),
                ((TextView) dialog.findViewById(R.id.tvComments)).getText().toString());
        assertTrue(page(activity) instanceof PocketShutSettingFragment);
    }

    @Test
    public void buyingOnTheInvitePageShowsTheActivatePageForIt() {
        PocketShutActivity activity = open();
        click(activity, R.id.tv_goto_invite);
        assertTrue(page(activity) instanceof InviteFragment);
        click(activity, R.id.tv_pay);
        assertFalse(PocketShutManager.isPaid(app));
        BillingClient.recordPurchaseForTest(app, "pocketshut", "Shutapp");
        click(activity, R.id.tv_pay);
        assertTrue(PocketShutManager.isPaid(app));
        assertEquals(2, activateViewType(activity));
    }

    @Test
    public void threeInvitesSwitchPocketShutOnButGrantNoLicence() {
        // A single share target for plain-text ACTION_SEND is registered, so the invite button has
        // exactly one app to send through; its package is checked on each round.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        PocketShutActivity activity = open();
        click(activity, R.id.tv_goto_invite);
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.btn_invite);
            ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.example.chat", share.intent.getComponent().getPackageName());
            // An OK result from the share counts as one invite; three rounds give a count of 3.
            shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        }
        assertEquals(3, PocketShutManager.getInviteCount(app));
        // The invite page is visited now, so it opens at once; with three invites it activates.
        activity = open();
        assertTrue(page(activity) instanceof InviteFragment);
        // With three invites the invite button offers activation instead of another invite.
        assertEquals(app.getString(R.string.btn_pocketshut_activate), text(activity, R.id.tv_invite));
        click(activity, R.id.btn_invite);
        grantAdmin(activity);
        assertTrue(page(activity) instanceof PocketShutSettingFragment);
        assertTrue(PocketShutController.isPocketShutOpen(app));
        // Invites switch pocket shut on without raising the qualification or granting full access,
        // unlike buying.
        assertEquals(Qualification.UNQUALIFIED, PocketShutManager.getQualification(app));
        assertFalse(PocketShutManager.hasFullAccess(app));
    }

    @Test
    public void updateIconAsksTheServerAndStopsSpinningOnItsAnswer() throws Exception {
        PocketShutActivity activity = open();
        click(activity, R.id.tv_goto_invite);
        click(activity, R.id.iv_update);
        // START_ON_FIRST_FRAME means the spin has been started but has not drawn a frame yet.
        assertEquals(Animation.START_ON_FIRST_FRAME, activity.rotateAnimation.getStartTime());
        // The answer arrives from StubServer off the main thread, so this polls up to 500 times,
        // sleeping 10 ms and idling the looper each time. Long.MIN_VALUE is the start time once
        // the animation has been cancelled.
        for (int i = 0; i < 500 && activity.rotateAnimation.getStartTime() != Long.MIN_VALUE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(Long.MIN_VALUE, activity.rotateAnimation.getStartTime());
        assertEquals(Qualification.UNQUALIFIED, PocketShutManager.getQualification(app));
    }

    @Test
    public void boughtDeviceGetsTheActivatePageThenTheSwitch() {
        BillingClient.recordPurchaseForTest(app, "pocketshut", "Shutapp");
        // The pay page finds the purchase; opened again, the page follows the licence.
        open();
        PocketShutActivity activity = open();
        assertTrue(page(activity) instanceof ActivateFragment);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(PocketShutController.getAdminComponent(app));
        // Once admin is active, a fresh open goes straight to the settings page.
        activity = open();
        assertTrue(page(activity) instanceof PocketShutSettingFragment);
        assertEquals(app.getString(R.string.btn_pocketshut_open), text(activity, R.id.tx_pocketshut_btn));
        // Earlier service starts are cleared so that the next recorded start comes from the
        // switch.
        shadowOf(app).clearStartedServices();
        click(activity, R.id.btn_pocketshut);
        assertTrue(PocketShutController.isPocketShutOpen(app));
        assertEquals(PocketShutService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.btn_pocketshut_close), text(activity, R.id.tx_pocketshut_btn));
        click(activity, R.id.btn_pocketshut);
        assertFalse(PocketShutController.isPocketShutOpen(app));
        assertEquals(PocketShutService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void rotatingKeepsOnePage() {
        ActivityController<PocketShutActivity> controller = Robolectric.buildActivity(PocketShutActivity.class).setup();
        // After recreation exactly one fragment exists, so restoring the state does not add a
        // second copy of the page.
        controller.recreate();
        PocketShutActivity activity = controller.get();
        assertTrue(page(activity) instanceof PocketShutPayFragment);
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        // The update icon stays hidden on the pay page.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_update).getVisibility());
    }
}
