// Stand-in for the in-app billing inventory.
package com.prinevia.cleanexpert.common.billing;

import java.util.Map;

public class BillingInventory {
    private final Map<String, BillingPurchase> purchases;

    BillingInventory(Map<String, BillingPurchase> purchases) {
        this.purchases = purchases;
    }

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * The stand-in has no store listing, so there are never sku details.
     */
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
