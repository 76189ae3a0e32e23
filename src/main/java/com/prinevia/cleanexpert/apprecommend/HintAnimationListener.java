/*
 * When the hint animation ends, reveals the download button with its pop-in animation and reports
 * the first app as the selected page. ViewPager does not call onPageSelected for its initial page,
 * so this is that page's only selection report.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.view.View;
import android.view.animation.Animation;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

class HintAnimationListener implements Animation.AnimationListener {
	
	final AppRecomActivity activity;
	
	HintAnimationListener(AppRecomActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.downloadButton.setVisibility(View.VISIBLE);
		activity.downloadButton.startAnimation(activity.popInAnimation);
		
		// An empty or null list skips the report; apps.get(0) is reached only when there is at
		// least one app.
		if(activity.apps != null && activity.apps.size() > 0){

			ReportUtil.reportKeyValue("ar_key_page_seleced", "pos=0" + " pkg=" + activity.apps.get(0).getPackageName());
			AppLogger.logInfo("AppRecomActivity", "onPageSelected position=0");
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
