/*
 * Runs after a whitelist row's animation to take its package back out of the whitelist. It leaves
 * AppDataManager's whitelist, rejoins the installed list, and rejoins the candidate list when its
 * app entry is flagged candidate. The adapter and the activity's empty state are then refreshed.
 */
package com.prinevia.cleanexpert.main.drawer;

import java.util.ArrayList;
import java.util.List;

import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.logic.AppEntry;

class WhitelistItemAdder implements Runnable {
	final WhitelistItemClickListener clickListener;
	final String packageName;

	WhitelistItemAdder(WhitelistItemClickListener clickListener,
			String packageName) {
		this.clickListener = clickListener;
		this.packageName = packageName;
	}

	public void run() {
		List candidate = AppDataManager.getInstance().getCandidatePackages();
		List installed = AppDataManager.getInstance().getInstalledPackages();
		List whitelist = AppDataManager.getInstance().getWhitelist();
		whitelist.remove(packageName);
		// The contains check keeps installed free of duplicates.
		if (!installed.contains(packageName)) {
			installed.add(packageName);
		}
		AppEntry entry = AppDataManager.getInstance().getAppInfo(packageName);
		// A package with no app info is not added to the candidates.
		if (entry != null && entry.candidate) {
			candidate.add(packageName);
		}
		List packages = new ArrayList();
		packages.add(packageName);
		// Besides editing the returned list, the manager is also given the package through
		// removeFromWhitelist as a one-item list.
		AppDataManager.getInstance().removeFromWhitelist(packages);
		clickListener.adapter.notifyDataSetChanged();
		clickListener.adapter.activity.updateEmptyState();
	}
}
