/*
 * Closes NotificationAccessActivity on tap. The transition override is applied right after finish,
 * so the activity leaves with the scale-out animation and no enter animation.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;

import com.prinevia.cleanexpert.R;

class CloseButtonClickListener implements View.OnClickListener{
	final NotificationAccessActivity activity;

	CloseButtonClickListener(NotificationAccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
		
	}

}
