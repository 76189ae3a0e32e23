/*
 * Closes the recommendation screen with a scale-out exit animation.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.view.View;

import com.prinevia.cleanexpert.R;

class FinishClickListener implements View.OnClickListener {

	final AppRecomActivity activity;
	
    FinishClickListener(AppRecomActivity instance){
		this.activity = instance;		
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		// Must follow finish() to replace the default closing transition; 0 gives the revealed
		// screen no enter animation.
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}
	
}
