/*
 * Closes the collection-apps screen when its close view is clicked, with no enter animation and
 * the scale-out exit animation.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.view.View;

import com.prinevia.cleanexpert.R;

class AppsActivityCloseListener implements View.OnClickListener
{
	final ARCollectionAppsActivity activity;

	AppsActivityCloseListener(final ARCollectionAppsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
		// Called after finish so the transition applies to this activity's closing.
		activity.overridePendingTransition(0,R.anim.scale_out_center_ani);
	}
}
