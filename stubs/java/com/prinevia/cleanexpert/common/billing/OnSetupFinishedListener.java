// Stand-in for the in-app billing setup listener.
package com.prinevia.cleanexpert.common.billing;

public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
