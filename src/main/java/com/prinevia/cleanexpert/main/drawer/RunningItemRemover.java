/*
 * Runs after a running-list row's animation. It drops the package from AppDataManager's installed
 * and candidate lists, adds it to the whitelist as a one-item list, and refreshes the owning
 * adapter.
 */
package com.prinevia.cleanexpert.main.drawer;

import java.util.ArrayList;
import java.util.List;

import com.prinevia.cleanexpert.common.logic.AppDataManager;

class RunningItemRemover implements Runnable {
	final RunningItemClickListener clickListener;
	final String packageName;

	RunningItemRemover(RunningItemClickListener owner, String packageName) {
		this.clickListener = owner;
		this.packageName = packageName;
	}

	public void run() {
		List candidatePackages = AppDataManager.getInstance()
				.getCandidatePackages();
		List installedPackages = AppDataManager.getInstance()
				.getInstalledPackages();
		// List.remove(Object) leaves a list unchanged when the package is not in it.
		installedPackages.remove(packageName);
		candidatePackages.remove(packageName);
		List packages = new ArrayList();
		packages.add(packageName);
		AppDataManager.getInstance().addToWhitelist(packages);
		this.clickListener.owner.notifyDataSetChanged();
	}
}
