/*
 * Receives the billing setup result for PocketShutPayFragment and records on the fragment whether
 * billing is supported. When setup succeeded and the fragment still has a billing helper, it
 * queries the pocket-shut inventory with the fragment's query listener.
 */
package com.prinevia.cleanexpert.pocketshut;

import com.prinevia.cleanexpert.common.util.AppLogger;

class PocketShutPayIabListener implements SetupCallback {

    final PocketShutPayFragment payFragment;

    PocketShutPayIabListener(PocketShutPayFragment fragment) {
        payFragment = fragment;
    }

    @Override
    public void onSetupResult(boolean success) {
        payFragment.billingSupported = success;
        if(success) {
            AppLogger.logVerbose("PocketShutPayFragment", "iab setup successed");
            // A null helper skips the inventory query and leaves only the supported flag set.
            if(payFragment.billingHelper != null)
                payFragment.billingHelper.queryPocketShutInventory(payFragment.queryListener);
        } else {
            AppLogger.logVerbose("PocketShutPayFragment", "iab setup fail");
        }
    }
}
