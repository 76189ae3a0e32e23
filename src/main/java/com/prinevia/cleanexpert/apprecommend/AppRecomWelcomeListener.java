/*
 * Runs when the welcome animation ends: it stops the cup animation, hides the loading content and
 * shows either the recommendation pager or the network error, depending on whether the activity
 * already has new apps.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.view.View;

import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.view.ActionCallback;
import com.prinevia.cleanexpert.main.view.AnimationBigCup;

class AppRecomWelcomeListener implements ActionCallback
{
	final AppRecomActivity activity;
	final AnimationBigCup bigCup;
	final View contentView;
	
	AppRecomWelcomeListener(
			final AppRecomActivity activity,
			final AnimationBigCup bigCup,
			final View contentView)
	{
		super();
		this.activity =activity;
		this.bigCup = bigCup;
		this.contentView = contentView;
	}

	@Override
	public void perform() 
	{
		AppLogger.logInfo("AppRecomActivity", "initWelcome onAnimationEnd & m_bDataReady=" + activity.hasNewApps);
		bigCup.stop();
		contentView.setVisibility(View.GONE);
		// Unlike the loading callback, there is no separate failure check: anything other than
		// hasNewApps leads to the error screen.
		if(activity.hasNewApps)
		{
			activity.setupPager();
		}
		else
		{
			activity.showNetError();
		}
	}	
}
