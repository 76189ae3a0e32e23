package com.prinevia.cleanexpert.pocketshut;

import com.prinevia.cleanexpert.common.util.AppLogger;

/**
 * Forwards a successful purchase to PocketShutPayFragment.onPurchaseSuccess. A failed one is only
 * logged, and the fragment is not told.
 */
class PurchaseResultHandler implements PurchaseCallback {
	final PocketShutPayFragment controller;

	PurchaseResultHandler(PocketShutPayFragment fragment) {
		this.controller = fragment;
	}

	@Override
	public void onPurchaseResult(boolean success) {
		AppLogger.logVerbose("PocketShutPayFragment", "purchase: " + success);
		if (success) {
			controller.onPurchaseSuccess();
		}
	}
}
