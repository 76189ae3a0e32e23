/*
 * A broadcast receiver that accepts its broadcasts and does nothing with them.
 */
package com.prinevia.cleanexpert.common.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPCampaignTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
