// Stand-in for an in-app billing purchase.
package com.prinevia.cleanexpert.common.billing;

public class BillingPurchase {
    private final String sku;
    private final String developerPayload;

    BillingPurchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSku() {
        return sku;
    }
}
