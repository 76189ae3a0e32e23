/*
 * Holds the per-package data that refreshAppLists fills in: label, package name, uid, and whether
 * the app passed the candidate filter.
 */
package com.prinevia.cleanexpert.common.logic;

import android.graphics.drawable.Drawable;

public class AppEntry 
{
	final AppDataManager owner;
	
	Drawable icon;
	public String label;
	public String packageName;
	public boolean candidate;
	int state;
	int uid;

	public AppEntry(AppDataManager owner) 
	{
		this.owner = owner;
		icon = null;
		label = "";
		packageName = "";
		candidate = false;
		state = 0;

		uid = 0;
	}
}
