/*
 * Supplies the installed package list from AppDataManager to the shared list screen; when packages
 * are removed, it drops each one from the candidate and installed lists and then adds the whole
 * batch to the whitelist.
 */
package com.prinevia.cleanexpert.main.drawer;

import com.prinevia.cleanexpert.common.logic.AppDataManager;

import java.util.List;

public class InstalledlistActivity extends AbstractInstalledListActivity {

	@Override
	public void onPackagesRemoved(List packages) {

		List<String> candidates = AppDataManager.getInstance().getCandidatePackages();
		List<String> installedlist = AppDataManager.getInstance().getInstalledPackages();

		for (String packageName : (List<String>) packages) {
			candidates.remove(packageName);
			installedlist.remove(packageName);
		}

		AppDataManager.getInstance().addToWhitelist(packages);
	}

	@Override
	public List getInstalledPackages() {
		return AppDataManager.getInstance().getInstalledPackages();
	}
}
