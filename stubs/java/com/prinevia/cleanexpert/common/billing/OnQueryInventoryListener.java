// Stand-in for the in-app billing inventory query listener.
package com.prinevia.cleanexpert.common.billing;

public interface OnQueryInventoryListener {
    void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
}
