/*
 * Closes the installed-app list from the action bar's cancel area, with no enter animation and a
 * slide-out-to-bottom exit.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.View;

import com.prinevia.cleanexpert.R;

class InstalledListBackListener implements View.OnClickListener {
	final AbstractInstalledListActivity activity;

	InstalledListBackListener(AbstractInstalledListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
		this.activity.overridePendingTransition(0, R.anim.slide_out_bottom_ani);
	}
}
