/*
 * Shows a screen about notification access with a custom action bar whose back area gets a
 * CloseButtonClickListener. An image button in the content passes its clicks to
 * AccessButtonClickListener, and the shared typeface is applied to the title and comment texts.
 */
package com.prinevia.cleanexpert.magicshut;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

public class NotificationAccessActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action-bar feature must be requested before setContentView, or requestFeature
		// throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_notificationaccess);
		setupActionBar();
		setupContent();
	}

	void setupContent() {
		ImageView btn = (ImageView) findViewById(R.id.btn_nfAccess);
		btn.setOnClickListener(new AccessButtonClickListener(this));
		TextView commentsView = (TextView) findViewById(R.id.tvComments);
		Typeface type = TypefaceUtil.getTypeface();
		TypefaceUtil.applyTypefaceToViews(type, commentsView);
	}

	void setupActionBar() {
		ActionBar actionBar = this.getActionBar();
		actionBar.show();
		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other flags, so the default
		// title and home icon are hidden and only the custom view shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_notificationaccess);
		// getCustomView returns the inflated layout, so its children can be looked up by id.
		View actionBarView = actionBar.getCustomView();

		LinearLayout backLayout = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
		backLayout.setOnClickListener(new CloseButtonClickListener(this));
		TextView titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		Typeface type = TypefaceUtil.getTypeface();
		TypefaceUtil.applyTypefaceToViews(type, titleView);
	}
}
