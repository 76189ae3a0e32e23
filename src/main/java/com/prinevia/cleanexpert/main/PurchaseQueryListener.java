/*
 * Receives the billing inventory result requested by IabSetupListener and stores the paid flag
 * through PocketShutManager only when the query succeeded.
 */
package com.prinevia.cleanexpert.main;

import android.content.Context;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.pocketshut.InventoryCallback;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;

/*
 * purchase query listener.
 */
class PurchaseQueryListener implements InventoryCallback {
	final MainActivity activity;
	
	PurchaseQueryListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onInventoryResult(boolean bCheckResultSuccess,
								  boolean bPaid,
								  String itemPaidPrice) {
		// 查询成功时才保存结果
		if (bCheckResultSuccess) {
			// The price is only logged.
			AppLogger.logVerbose("MainActivity", "query successed. purchased: "
					+ bPaid + " price: " + itemPaidPrice);
			// 保存是否已购买
			Context context = activity.getApplicationContext();
			// A failed query leaves the stored flag unchanged, so initServices queries again on
			// the next launch while it is still unpaid.
			PocketShutManager.setPaid(context, bPaid);
		} else {
			AppLogger.logVerbose("MainActivity", "query failed");
		}
	}
}
