/*
 * Opens the installed-app list activity by explicit package and class name, sliding it in from the
 * bottom with no exit animation for the whitelist screen.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.R;

class WhitelistOpenInstalledListener implements View.OnClickListener {
	final WhitelistActivity activity;

	WhitelistOpenInstalledListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent mIntent = new Intent();
		// The class is named by a string, so renaming the activity class is not caught at compile
		// time and would fail only when this click runs.
		mIntent.setClassName("com.prinevia.cleanexpert",
				"com.prinevia.cleanexpert.main.drawer.InstalledlistActivity");
		activity.startActivity(mIntent);
		activity.overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
	}
}
