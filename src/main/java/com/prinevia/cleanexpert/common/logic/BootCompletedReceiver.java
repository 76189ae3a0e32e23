/*
 * On device boot, starts again the background services left enabled: magic-shut unless its
 * preference is off, pocket-shut when PocketShutManager reports full access, and mobile-data when
 * its preference is set. Other broadcast actions are ignored.
 */
package com.prinevia.cleanexpert.common.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.magicshut.MagicShutService;
import com.prinevia.cleanexpert.mobiledata.MobileDataService;
import com.prinevia.cleanexpert.pocketshut.PocketShutService;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();

		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			AppLogger.logVerbose("BootCompletedReceiver", "boot complete");
			
			// getBooleanOr with true means an unset preference counts as enabled.
			boolean isMagicShutOpen = Preferences.getBooleanOr(context, "magicShut_isOpen", true);
			boolean isMobileDataEnabled = Preferences.getBoolean(context, "mobiledataShut_isOpen");

			if (isMagicShutOpen) {
				AppLogger.logVerbose("BootCompletedReceiver", "maigc shut is enabled, openFloatingWindowService");
				MagicShutService.start(context);
			}

			if (PocketShutManager.hasFullAccess(context)) {
				AppLogger.logVerbose("BootCompletedReceiver", "pocket shut is enabled, openPocketShutService");
				PocketShutService.start(context);
			}
			
			if (isMobileDataEnabled) {
				AppLogger.logVerbose("BootCompletedReceiver", "MobileData is enabled, openPocketShutService");
				MobileDataService.start(context);
			}
		}

	}

}
