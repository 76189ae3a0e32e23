/*
 * Closes the whitelist screen, with no enter animation and a scale-out-to-center exit.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

import com.prinevia.cleanexpert.R;

class WhitelistCloseListener implements View.OnClickListener {
	final WhitelistActivity activity;

	WhitelistCloseListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}
}
