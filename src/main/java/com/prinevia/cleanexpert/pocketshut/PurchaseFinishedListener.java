/*
 * Turns a billing purchase result into a single PurchaseCallback answer. The answer is true only
 * when the result succeeded, IabPocketShutHelper verifies the purchase and its SKU is
 * "pocketshut". Each failed step logs and answers false, except a null billingClient, which
 * returns with no callback.
 */
package com.prinevia.cleanexpert.pocketshut;

import com.prinevia.cleanexpert.common.billing.BillingPurchase;
import com.prinevia.cleanexpert.common.billing.BillingResult;
import com.prinevia.cleanexpert.common.billing.PurchaseResultListener;
import com.prinevia.cleanexpert.common.util.AppLogger;

/**
 *	充值回调函数
 */
class PurchaseFinishedListener implements PurchaseResultListener {
	final IabPocketShutHelper billingHelper;
	final PurchaseCallback callback;

	PurchaseFinishedListener(final IabPocketShutHelper helper,
			final PurchaseCallback purchaseCallback) {
		billingHelper = helper;
		callback = purchaseCallback;
	}

	@Override
	public void onPurchaseFinished(BillingResult result,
			BillingPurchase purchase) {
		AppLogger.logDebug("IabPocketShutHelper", "Purchase finished: "
				+ result + ", purchase: " + purchase);

		if (billingHelper.billingClient == null)
			return;

		if (result.isFailure()) {
			AppLogger.logError("IabPocketShutHelper", "Error purchasing: "
					+ result);
			callback.onPurchaseResult(false);
			return;
		}

		// purchase is used here and below, so a successful result must carry a non-null purchase.
		if (!billingHelper.isPocketShutPurchase(purchase)) {
			AppLogger.logError("IabPocketShutHelper",
					"Error purchasing. Authenticity verification failed.");
			callback.onPurchaseResult(false);
			return;
		}

		AppLogger.logDebug("IabPocketShutHelper", "Purchase successful.");

		// A verified purchase with any other SKU still reports false.
		if (purchase.getSku().equals(
				"pocketshut")) {

			// bought the pocket shut
			AppLogger.logDebug("IabPocketShutHelper",
					"Purchase successed.");

			callback.onPurchaseResult(true);

		} else {
			callback.onPurchaseResult(false);
		}
	}

}
