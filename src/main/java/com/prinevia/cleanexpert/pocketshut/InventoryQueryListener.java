/*
 * Turns a billing inventory query result into one InventoryCallback answer. The answer says
 * whether the query worked, whether the "pocketshut" item is owned and verified by
 * IabPocketShutHelper, and what its listed price is. The helper's billingClient is checked first;
 * when it is null, no callback is made at all.
 */
package com.prinevia.cleanexpert.pocketshut;

import com.prinevia.cleanexpert.common.billing.BillingInventory;
import com.prinevia.cleanexpert.common.billing.BillingPurchase;
import com.prinevia.cleanexpert.common.billing.BillingResult;
import com.prinevia.cleanexpert.common.billing.OnQueryInventoryListener;
import com.prinevia.cleanexpert.common.billing.SkuDetails;
import com.prinevia.cleanexpert.common.util.AppLogger;

/**
 * 查询此用户是否开通pocketshut功能
 */
class InventoryQueryListener implements OnQueryInventoryListener {
	final IabPocketShutHelper billingHelper;
	final InventoryCallback callback;

	InventoryQueryListener(final IabPocketShutHelper helper,
			final InventoryCallback inventoryCallback) {
		billingHelper = helper;
		callback = inventoryCallback;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result,
			BillingInventory inventory) {

		// Returning here leaves the callback uncalled, so callers get no answer once billingClient
		// is null.
		if (billingHelper.billingClient == null)
			return;

		if (result.isFailure()) {
			AppLogger.logError("IabPocketShutHelper",
					"Failed to query inventory: " + result);
			callback.onInventoryResult(false, false, "");
			return;
		}

		BillingPurchase premiumPurchase = inventory
				.getPurchase("pocketshut");
		boolean isPocketShutPurchase = false;
		// Both an existing purchase and the helper's check must pass; a purchase that fails the
		// check counts as not paid.
		if (premiumPurchase != null
				&& billingHelper.isPocketShutPurchase(premiumPurchase)) {
			isPocketShutPurchase = true;
		}
		AppLogger
				.logDebug(
						"IabPocketShutHelper",
						"User is "
								+ (isPocketShutPurchase ? "buy pocketshut"
										: "NOT buy pockketshut"));

		SkuDetails sk = inventory
				.getSkuDetails("pocketshut");
		// The price stays an empty string when the inventory has no SKU details. Example: no
		// purchase and no details give (true, false, "").
		String priceStr = new String();
		if (sk != null) {
			priceStr = sk.getPrice();
		}

		AppLogger.logDebug("IabPocketShutHelper",
				"Query inventory was successful. price: " + priceStr);

		callback.onInventoryResult(true, isPocketShutPurchase, priceStr);

		return;
	}
}
