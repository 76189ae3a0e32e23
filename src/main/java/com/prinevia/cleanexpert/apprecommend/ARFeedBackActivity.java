/*
 * Feedback screen with a custom action bar and an email icon. Tapping the icon opens a
 * ShareChooser for AR feedback and reports the click.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.FeedbackType;
import com.prinevia.cleanexpert.main.view.ShareChooser;

public class ARFeedBackActivity extends Activity implements View.OnClickListener {

	public ARFeedBackActivity() {
	}

	/**
	 * Uses the same custom action bar layout as the collection screens; the back row is handed to
	 * FeedBackCloseListener.
	 */
	void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_ar_feedback);

		View mCustomView = actionBar.getCustomView();
		TextView tvSendSuggestions = (TextView) mCustomView.findViewById(R.id.tv_title);
		TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), tvSendSuggestions);
		LinearLayout backButton = (LinearLayout) mCustomView.findViewById(R.id.ll_back);
		backButton.setOnClickListener(new FeedBackCloseListener(this));
	}

	void setupEmailButton() {
		TextView tvComments = (TextView) findViewById(R.id.tvComments);
		ImageView ivEmailUs = (ImageView) findViewById(R.id.ivEmailus);
		// The activity is the only click listener registered here, so onClick does not check which
		// view was pressed.
		ivEmailUs.setOnClickListener(this);

		TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), tvComments);
	}

	@Override
	public void onClick(View view) {
		AppLogger.logInfo("ARFeedBackActivity","onClick Enter");
		// A new chooser is built on every click.
		ShareChooser feedBackChooser = new ShareChooser(this);
		feedBackChooser.sendFeedback(FeedbackType.AR);
		ReportUtil.reportKey("ar_key_click_emailus");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature has to be requested before setContentView, and setupActionBar
		// needs that bar to exist.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_ar_feedback);
		setupActionBar();
		setupEmailButton();
	}



}
