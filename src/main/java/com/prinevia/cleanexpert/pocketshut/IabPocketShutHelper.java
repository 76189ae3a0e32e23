/*
 * Wraps the shared BillingClient around the single "pocketshut" item. startSetup2 clears setupDone
 * and SetupListener sets it on success. purchase2, both inventory queries and handleActivityResult
 * check the client and that flag first. dispose drops both, after which those methods return
 * without effect. Results travel back through listener objects that hold this helper and the
 * caller's callback.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.ArrayList;

public class IabPocketShutHelper {
    com.prinevia.cleanexpert.common.billing.BillingClient billingClient;
    /**
     * Set only by SetupListener after a successful setup; it goes back to false in startSetup2 and
     * dispose.
     */
    protected boolean setupDone;

    public IabPocketShutHelper(Context context) {
        billingClient = new com.prinevia.cleanexpert.common.billing.BillingClient(context,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");
    }

    public void dispose() {
        AppLogger.logDebug("IabPocketShutHelper", "Destroying helper.");
        if (billingClient != null) {
            billingClient.dispose();
            billingClient = null;
        }
        setupDone = false;
    }

    /**
     * Without a client it returns silently, and before setup completes it only shows a toast. The
     * last argument is the same "Shutapp" string that isPocketShutPurchase compares with a
     * purchase's developer payload.
     */
    public void purchase2(Activity activity, PurchaseCallback purchaseCallback) {
        AppLogger.logVerbose("IabPocketShutHelper", "purchase() "
                + setupDone);
        if (billingClient == null) {
            return;
        }
        if (!setupDone) {
            android.widget.Toast.makeText(activity, " Billing service unavailable on device.",
                    android.widget.Toast.LENGTH_SHORT).show();
        } else {
            billingClient.launchPurchaseFlow(activity, "pocketshut", 10001,
                    new PurchaseFinishedListener(this, purchaseCallback), "Shutapp");
        }
    }

    public void queryInventory(InventoryCallback queryInventoryCallback) {
        if (billingClient == null || !setupDone) {
            return;
        }

        billingClient.queryInventoryAsync(false, null,
                new InventoryListener(this, queryInventoryCallback));
    }

    /**
     * Needs billingClient to be non-null, so it cannot follow dispose. Clearing setupDone first
     * blocks queries until SetupListener reports success.
     */
    public void startSetup2(SetupCallback callback) {
        AppLogger.logVerbose("IabPocketShutHelper", "startSetup()");
        setupDone = false;
        billingClient.startSetup(new SetupListener(this, callback));
    }

    /**
     * Returns false when disposed or not set up, and otherwise whatever the client returns.
     */
    public boolean handleActivityResult(int i, int j, Intent intent) {
        boolean flag;
        if (billingClient == null || !setupDone) {
            flag = false;
        } else {
            flag = billingClient.handleActivityResult(i, j, intent);
        }
        return flag;
    }

    boolean isPocketShutPurchase(com.prinevia.cleanexpert.common.billing.BillingPurchase billingPurchase) {
        String s = billingPurchase.getDeveloperPayload();
        // Putting the constant first means a null payload yields false.
        boolean flag = "Shutapp".equals(s);
        return flag;
    }

    public void queryPocketShutInventory(InventoryCallback queryInventoryCallback) {
        if (billingClient == null || !setupDone) {
            return;
        }

        // Unlike queryInventory, this asks for the "pocketshut" item by name with the first flag
        // true, and answers through InventoryQueryListener.
        ArrayList arraylist = new ArrayList();
        arraylist.add("pocketshut");
        billingClient.queryInventoryAsync(true, arraylist,
                new InventoryQueryListener(this, queryInventoryCallback));
    }
}
