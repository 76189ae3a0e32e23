/*
 * Receives the result of the billing setup started in queryPocketShutPayStatus and, on success,
 * queries inventory into the activity's PurchaseQueryListener.
 */
package com.prinevia.cleanexpert.main;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.pocketshut.SetupCallback;

/*
 * iab setup listener.
 */
class IabSetupListener implements SetupCallback {
	final MainActivity activity;
	
	IabSetupListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSetupResult(boolean result) {
		if (result) {
			AppLogger.logVerbose("MainActivity", "iab setup successed");
			// disposeIabHelper nulls iabHelper, so a setup result that arrives later runs no
			// query.
			if (activity.iabHelper != null) {
				activity.iabHelper.queryInventory(activity.purchaseQueryListener);
			}
		} else {
			AppLogger.logVerbose("MainActivity", "iab setup fail");
		}
	}
}
