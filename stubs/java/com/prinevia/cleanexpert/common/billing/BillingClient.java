// Stand-in for the in-app billing client: it answers unpaid.
package com.prinevia.cleanexpert.common.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Setup succeeds; the inventory holds only the purchases a test recorded for the application, and
 * a purchase flow ends with such a purchase or fails. Listeners are called at once on the calling
 * thread.
 */
public class BillingClient {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * By application, then by sku. Filled only by recordPurchaseForTest; nothing in the app writes
     * it.
     */
    private static final Map<Context, Map<String, BillingPurchase>> recordedPurchases =
            new WeakHashMap<Context, Map<String, BillingPurchase>>();

    private final Context application;

    public BillingClient(Context context, String base64PublicKey) {
        application = context.getApplicationContext();
    }

    /**
     * For tests only: the user of this application has bought sku, with this payload. Later
     * purchase flows and inventory queries of the application hold it.
     */
    public static void recordPurchaseForTest(Context context, String sku, String payload) {
        synchronized (recordedPurchases) {
            Map<String, BillingPurchase> purchases = recordedPurchases.get(context.getApplicationContext());
            if (purchases == null) {
                purchases = new HashMap<String, BillingPurchase>();
                recordedPurchases.put(context.getApplicationContext(), purchases);
            }
            purchases.put(sku, new BillingPurchase(sku, payload));
        }
    }

    private Map<String, BillingPurchase> purchases() {
        synchronized (recordedPurchases) {
            Map<String, BillingPurchase> purchases = recordedPurchases.get(application);
            return purchases == null ? new HashMap<String, BillingPurchase>()
                    : new HashMap<String, BillingPurchase>(purchases);
        }
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
    }

    /**
     * No purchase screen exists: the flow gives the recorded purchase of sku, and fails without
     * one.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseResultListener listener, String developerPayload) {
        BillingPurchase purchase = purchases().get(sku);
        if (purchase == null) {
            listener.onPurchaseFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Purchase successful."), purchase);
        }
    }

    /**
     * The inventory holds the recorded purchases and no sku details.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            OnQueryInventoryListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(RESULT_OK, "Inventory refresh successful."),
                new BillingInventory(purchases()));
    }

    /**
     * No purchase flow starts an activity, so no activity result belongs to this client.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
