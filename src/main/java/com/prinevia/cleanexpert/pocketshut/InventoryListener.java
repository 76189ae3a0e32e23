/*
 * Turns an inventory query result into one callback call. A failure reports (false, false); a
 * success reports true plus whether a "pocketshut" purchase exists and carries the expected
 * payload. The string argument is "" on both paths.
 */
package com.prinevia.cleanexpert.pocketshut;

import com.prinevia.cleanexpert.common.billing.BillingInventory;
import com.prinevia.cleanexpert.common.billing.BillingPurchase;
import com.prinevia.cleanexpert.common.billing.BillingResult;
import com.prinevia.cleanexpert.common.billing.OnQueryInventoryListener;
import com.prinevia.cleanexpert.common.util.AppLogger;

class InventoryListener implements OnQueryInventoryListener {
	final IabPocketShutHelper helper;
	final InventoryCallback callback;

	InventoryListener(IabPocketShutHelper helper, InventoryCallback callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult billingResult, BillingInventory inventory) {
		// A disposed helper means no callback is made at all.
		if (helper.billingClient == null) {
			return;
		}

		if (billingResult.isFailure()) {
			AppLogger.logVerbose("IabPocketShutHelper", "Failed to query inventory: " + billingResult);
			callback.onInventoryResult(false, false, "");
			return;
		}

		BillingPurchase pocketShutPurchase = inventory.getPurchase("pocketshut");
		// A missing purchase short-circuits to false before the payload check.
		boolean isBuyPocketShut = pocketShutPurchase != null && helper.isPocketShutPurchase(pocketShutPurchase);
		AppLogger.logDebug("IabPocketShutHelper", "User is " + (isBuyPocketShut ? "buy pocketshut" : "NOT buy pockketshut"));
		callback.onInventoryResult(true, isBuyPocketShut, "");
	}
}
