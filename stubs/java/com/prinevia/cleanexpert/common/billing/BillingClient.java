// Stand-in for the in-app billing client: it answers unpaid.
package com.prinevia.cleanexpert.common.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setup succeeds, the inventory holds only purchases a test recorded, and a purchase flow always
 * fails. Listeners are called at once on the calling thread.
 */
public class BillingClient {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Filled only by recordPurchaseForTest; nothing in the app writes it.
     */
    private static final Map<String, BillingPurchase> recordedPurchases = new HashMap<String, BillingPurchase>();

    public BillingClient(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: makes later inventory queries hold a purchase of sku with this payload.
     */
    public static void recordPurchaseForTest(String sku, String payload) {
        synchronized (recordedPurchases) {
            recordedPurchases.put(sku, new BillingPurchase(sku, payload));
        }
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
    }

    /**
     * No purchase screen exists, so the flow fails and no purchase is returned.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseResultListener listener, String developerPayload) {
        listener.onPurchaseFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable."), null);
    }

    /**
     * The inventory holds the recorded purchases and no sku details.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            OnQueryInventoryListener listener) {
        BillingInventory inventory;
        synchronized (recordedPurchases) {
            inventory = new BillingInventory(new HashMap<String, BillingPurchase>(recordedPurchases));
        }
        listener.onQueryInventoryFinished(new BillingResult(RESULT_OK, "Inventory refresh successful."),
                inventory);
    }

    /**
     * No purchase flow is ever started, so no activity result belongs to this client.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
