// Stand-in for the in-app billing purchase listener.
package com.prinevia.cleanexpert.common.billing;

public interface PurchaseResultListener {
    void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
}
