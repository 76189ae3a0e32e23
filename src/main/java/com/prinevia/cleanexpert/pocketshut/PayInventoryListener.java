/*
 * Inventory query callback for PocketShutPayFragment, created with the fragment as its
 * queryListener field. It writes the price into the fragment's priceText and sets the paid flag in
 * PocketShutManager.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.text.TextUtils;

import com.prinevia.cleanexpert.common.util.AppLogger;

/**
 * Shows the store price on the pay page and records a purchase the inventory already holds.
 */
class PayInventoryListener implements InventoryCallback {
	final PocketShutPayFragment payFragment;

	PayInventoryListener(final PocketShutPayFragment fragment) {
		payFragment = fragment;
	}

	/**
	 * A failed query changes nothing. An empty price leaves the layout's text in place.
	 */
	@Override
	public void onInventoryResult(boolean ok, boolean paid, String realPrice) {
		AppLogger.logVerbose("PocketShutPayFragment", "query: " + ok + " paid: " + paid
				+ " price: " + realPrice);
		if (!ok) {
			return;
		}
		if (!TextUtils.isEmpty(realPrice)) {
			// priceText must already be set, which onCreateView does before billing setup starts.
			payFragment.priceText.setText(realPrice);
		}
		if (paid) {
			// This only ever sets true; a result with paid false does not clear an earlier paid
			// flag.
			PocketShutManager.setPaid(payFragment.getActivity(), true);
		}
	}
}
