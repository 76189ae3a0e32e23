/*
 * Drives the loading screen of the app-recommendation activity: each call to perform reads the
 * activity's hasNewApps and loadFailed flags and moves the UI from the loading animation to the
 * pager or to the error view. The flags are set elsewhere, so this callback only reflects state
 * that is already there when it runs.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.view.View;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.main.view.ActionCallback;
import com.prinevia.cleanexpert.main.view.AnimationBigCup;

class AppRecomLoadingCallback implements ActionCallback
{
	final AppRecomActivity activity;
	final TextView loadingText;
	final AnimationBigCup bigCup;
	final View contentView;
	final View errorView;
	/**
	 * Number of times perform has run, used to tell the first call from later ones.
	 */
	int callCount;

	AppRecomLoadingCallback(
			final AppRecomActivity activity,
			final TextView loadingText,
			final AnimationBigCup bigCup,
			final View contentView,
			final View errorView)
	{
		super();
		this.activity = activity;
		this.loadingText = loadingText;
		this.bigCup = bigCup;
		this.contentView = contentView;
		this.errorView = errorView;
		callCount = 0;
	}

	@Override
	public void perform() 
	{
		// The loading text is replaced only from the second call on, so the first call keeps
		// whatever text the layout shows.
		if(callCount > 0)
		{
			loadingText.setText(activity.getResources().getString(R.string.ar_loading_tips));
		}

		// The two checks are independent, so if both flags are set the pager is set up and the
		// error view is also shown.
		if(activity.hasNewApps)
		{
			bigCup.stop();
			contentView.setVisibility(View.GONE);
			activity.setupPager();
		}
		
		if(activity.loadFailed)
		{
			bigCup.stop();
			contentView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			ReportUtil.reportKey("ar_key_load_error");
		}
		
		// Counted after the checks, so on the first call callCount is still 0 inside them.
		callCount++;
	}
}
