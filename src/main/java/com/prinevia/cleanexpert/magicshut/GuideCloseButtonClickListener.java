/*
 * Closes NotificationGuideActivity on tap and, right after finish, replaces its exit transition
 * with the scale-out animation.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;

import com.prinevia.cleanexpert.R;

class GuideCloseButtonClickListener implements View.OnClickListener{
	final NotificationGuideActivity activity;

	GuideCloseButtonClickListener(NotificationGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
		
	}

}
