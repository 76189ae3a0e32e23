/*
 * Closes the collections screen on click, with no enter animation and the scale-out exit
 * animation.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.view.View;

import com.prinevia.cleanexpert.R;

class CollectionsCloseListener implements View.OnClickListener
{
	final ARCollectionsActivity activity;

	CollectionsCloseListener(final ARCollectionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}
}
