/*
 * Billing setup callback for InviteFragment. It writes the result into the fragment's iabReady
 * field, which the fragment reads later when deciding whether billing can be used.
 */
package com.prinevia.cleanexpert.pocketshut;

import com.prinevia.cleanexpert.common.util.AppLogger;

class InviteIabListener implements SetupCallback {

	final InviteFragment fragment;

	InviteIabListener(final InviteFragment inviteFragment) {
		fragment = inviteFragment;
	}

	/**
	 * Stores the setup outcome so startPurchase knows whether billing can be used. Both outcomes
	 * are logged at error level.
	 */
	@Override
	public void onSetupResult(boolean ok) {
		// Set before any logging, so the flag holds for a failed setup as well as a successful
		// one.
		fragment.iabReady = ok;
		if (ok) {
			AppLogger.logError("PocketShutInviteFragment", "iab setup successed");

			if (fragment.billingHelper == null) {
			}
		} else {
			AppLogger.logError("PocketShutInviteFragment", "iab setup fail");
		}
	}

}
