/*
 * Completes IabPocketShutHelper.startSetup2. A failure reports false and leaves setupDone false. A
 * success sets setupDone and reports true, but only while the helper still has a billing client,
 * so after dispose no callback is made.
 */
package com.prinevia.cleanexpert.pocketshut;

import com.prinevia.cleanexpert.common.billing.BillingResult;
import com.prinevia.cleanexpert.common.billing.OnSetupFinishedListener;
import com.prinevia.cleanexpert.common.util.AppLogger;

class SetupListener implements OnSetupFinishedListener {
	final IabPocketShutHelper helper;
	final SetupCallback callback;

	SetupListener(IabPocketShutHelper helper, SetupCallback callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onSetupFinished(BillingResult billingResult) {
		AppLogger.logDebug("IabPocketShutHelper", "Setup finished.");
		if (!billingResult.isSuccess()) {
			AppLogger.logVerbose("IabPocketShutHelper", "Problem setting up in-app billing: " + billingResult);
			callback.onSetupResult(false);
			return;
		}
		if (helper.billingClient != null) {
			helper.setupDone = true;
			callback.onSetupResult(true);
		}
	}
}
