/*
 * Forwards a purchase outcome to its InviteFragment: a success moves on through
 * onPurchaseSucceeded, while a failure is only logged.
 */
package com.prinevia.cleanexpert.pocketshut;

import com.prinevia.cleanexpert.common.util.AppLogger;

class PurchaseListener implements PurchaseCallback {
	final InviteFragment fragment;

	PurchaseListener(final InviteFragment inviteFragment) {
		fragment = inviteFragment;
	}

	@Override
	public void onPurchaseResult(boolean ok) {
		AppLogger.logError("PocketShutInviteFragment", "purchase: " + ok);
		if (ok) {
			fragment.onPurchaseSucceeded();
		}
	}

}
