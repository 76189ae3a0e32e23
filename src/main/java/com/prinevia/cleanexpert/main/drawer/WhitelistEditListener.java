/*
 * Forwards a click on its view to WhitelistActivity.hideGuide.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

class WhitelistEditListener implements View.OnClickListener {
	final WhitelistActivity activity;

	WhitelistEditListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.hideGuide();
	}
}
