/*
 * Robolectric tests that start MainActivity and then read PocketShutManager.isPaid. The stub
 * server runs for each test, and only a recorded pocketshut purchase with the payload Shutapp
 * counts as paid.
 */
package com.prinevia.cleanexpert.main;

import static org.junit.Assert.*;

import android.app.Application;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.common.billing.BillingClient;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;
import com.prinevia.cleanexpert.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** At start MainActivity asks billing whether pocket shut was bought (IabPocketShutHelper, PurchaseQueryListener). */
@RunWith(RobolectricTestRunner.class)
public class PocketShutPaidCheckTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stub server is started before the activity exists, so requests made at start have
        // somewhere to go.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.enableAccessibilityService(app);
    }

    private boolean paidAfterStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Running the looper lets the purchase query's answer arrive before the paid flag is read.
        ShadowLooper.idleMainLooper();
        return PocketShutManager.isPaid(app);
    }

    @Test
    public void unpaidStaysUnpaid() {
        assertFalse(paidAfterStart());
    }

    @Test
    public void recordedPurchaseOfPocketShutIsPaid() {
        BillingClient.recordPurchaseForTest(app, "pocketshut", "Shutapp");
        assertTrue(paidAfterStart());
    }

    @Test
    public void purchaseWithAnotherPayloadIsNotPaid() {
        // Same product with a different second argument: the purchase is not paid, so the value
        // must be Shutapp.
        BillingClient.recordPurchaseForTest(app, "pocketshut", "other");
        assertFalse(paidAfterStart());
    }
}
