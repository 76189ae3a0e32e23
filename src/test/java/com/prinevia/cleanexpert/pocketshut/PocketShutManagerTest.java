/*
 * Robolectric tests of PocketShutManager's licence checks and of its server calls answered by
 * StubServer. Full access is shown to need a purchase found by PocketShutActivity's inventory
 * query, an active device admin and the pocket-shut switch, each alone falling short. fetchStatus
 * and reportInvite answer on a worker thread through callback into replies, which await polls
 * while idling the main looper. The last test drives the OneKeyUnlockPocketshut screen, which
 * shows the server's replies as text.
 */
package com.prinevia.cleanexpert.pocketshut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.billing.BillingClient;
import com.prinevia.cleanexpert.main.drawer.PocketShutActivity;
import com.prinevia.cleanexpert.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The pocket-shut licence: paid through billing, or granted by the licence server (the stub refuses). */
@RunWith(RobolectricTestRunner.class)
public class PocketShutManagerTest {

    private Application app;
    /**
     * JUnit makes a new instance per test, so replies starts empty in each.
     */
    private final List<String> replies = new ArrayList<>();
    private final PocketShutCallback callback = new PocketShutCallback() {
        @Override
        public void onSuccess() {
            replies.add("success");
        }

        @Override
        public void onFailure() {
            replies.add("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Started before every test; the fetchStatus and reportInvite calls and the debug screen
        // all talk to it.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; the server answers on a worker thread. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final assert reports a
        // timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Callbacks posted to the main thread run only when the looper is idled.
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer from the stub server", condition.getAsBoolean());
    }

    private void grantAdminAndSwitchOn() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(PocketShutController.getAdminComponent(app));
        PocketShutController.enablePocketShut(app);
    }

    @Test
    public void unpaidDeviceIsUnqualifiedEvenWithAdminAndSwitchOn() {
        // Admin and switch without a purchase: unqualified, no trial days left, no full access.
        grantAdminAndSwitchOn();
        assertFalse(PocketShutManager.isPaid(app));
        assertEquals(Qualification.UNQUALIFIED, PocketShutManager.getQualification(app));
        assertEquals(0, PocketShutManager.getTrialRemainingDays(app));
        assertFalse(PocketShutManager.hasFullAccess(app));
    }

    @Test
    public void purchaseFoundByThePayPageGivesFullAccessOnlyWithAdminAndSwitch() {
        // Recorded for the application, so any BillingClient made by the app finds it.
        BillingClient.recordPurchaseForTest(app, "pocketshut", "Shutapp");
        // Opening the page queries the inventory, which holds the purchase.
        Robolectric.buildActivity(PocketShutActivity.class).setup();
        assertTrue(PocketShutManager.isPaid(app));
        assertEquals(Qualification.PAID, PocketShutManager.getQualification(app));
        // Paid alone, then paid with admin, are not enough; only adding the switch gives full
        // access.
        assertFalse(PocketShutManager.hasFullAccess(app));
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(PocketShutController.getAdminComponent(app));
        assertFalse(PocketShutManager.hasFullAccess(app));
        PocketShutController.enablePocketShut(app);
        assertTrue(PocketShutManager.hasFullAccess(app));
    }

    @Test
    public void serverRefusesStatusTrialAndCreditsNothingForInvites() throws Exception {
        PocketShutManager.fetchStatus(app, null, callback);
        PocketShutManager.fetchStatus(app, "trial", callback);
        PocketShutManager.reportInvite("uid", "fid", callback);
        await(() -> replies.size() == 3);
        // All three requests succeed, yet nothing in the replies changes the qualification or
        // trial days.
        assertEquals(List.of("success", "success", "success"), replies);
        assertEquals(Qualification.UNQUALIFIED, PocketShutManager.getQualification(app));
        assertEquals(0, PocketShutManager.getTrialRemainingDays(app));
    }

    @Test
    public void requestTheServerCannotReadFails() throws Exception {
        // A status the server cannot read is reported through onFailure.
        PocketShutManager.fetchStatus(app, "unknown", callback);
        await(() -> replies.size() == 1);
        assertEquals("failure", replies.get(0));
    }

    @Test
    public void debugScreenShowsTheDecodedReplies() throws Exception {
        OneKeyUnlockPocketshut screen = Robolectric.buildActivity(OneKeyUnlockPocketshut.class).setup().get();
        TextView result = screen.findViewById(R.id.tv_Result);
        ((EditText) screen.findViewById(R.id.et_HashedAppID)).setText("abc");
        screen.findViewById(R.id.oneKeyGet).performClick();
        await(() -> result.getText().length() > 0);
        // For hashed id "abc" the get button shows the decoded status reply.
        assertEquals("{\"status\":\"UNQUALIFIED\"}", result.getText().toString());
        screen.findViewById(R.id.oneKeyUnlock).performClick();
        // Unlock makes three calls, each appending its result as a line.
        await(() -> result.getText().toString().equals("success\nsuccess\nsuccess\n"));
    }
}
