/*
 * Shows the candidate packages from AppDataManager in a list of slidable rows, with a back button
 * in a custom action bar. onResume refreshes the list and, the first time there is at least one
 * candidate, overlays a guide whose fake row and animated hand are sized from a measured real row.
 * Rows report slide changes through onViewChanged, which keeps at most one row open by resetting
 * the previous one. onDestroy hides the guide and stops the hand animation.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;
import com.prinevia.cleanexpert.main.view.ListViewCompat;
import com.prinevia.cleanexpert.main.view.SlideView;
import com.prinevia.cleanexpert.main.view.ViewIndexCallback;

import java.util.List;

public class RunninglistActivity extends Activity implements ViewIndexCallback{

	/**
	 * Read once in onCreate before setupActionBar and reused by the guide overlay.
	 */
	Typeface typeface;

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setCustomView(R.layout.custom_actionbar_runninglist);
		View actionBarView = actionBar.getCustomView();
		// Set backward action
		LinearLayout backButton = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
		backButton.setOnClickListener(new RunninglistBackListener(this));

		TextView text = (TextView) findViewById(R.id.tv_title);

		TypefaceUtil.applyTypefaceToViews(typeface, text);
	}

	private void setupList() {
		listView = (ListViewCompat) findViewById(R.id.list);


		// The adapter gets the list as returned here, and onResume calls notifyDataSetChanged to
		// redraw the rows from it.
		List pkgList = AppDataManager.getInstance().getCandidatePackages();

		RunninglistAdapter adapter = new RunninglistAdapter(this, pkgList);
		listView.setAdapter(adapter);

	}

	// ---------------------------------------------------------
	// Guide Section
	// ---------------------------------------------------------
	private void showGuide() {
		Log.v("guide", "showGuide()");
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			View guideView = findViewById(R.id.guide_running_list);
			guideView.setVisibility(View.VISIBLE);

			TypefaceUtil.applyTypefaceToGroup(typeface, (FrameLayout) guideView);

			guideView.setOnClickListener(new RunninglistRefreshListener(this));

			// Row 0 is built and measured with unspecified specs (0, 0) to get its natural height;
			// the caller has already checked that there is at least one candidate. For example, a
			// 120 px row gives the fake row 120 px and pads the hand 60 px from its top.
			View firstItem = adapter.getView(0, null, listView);
			firstItem.measure(0, 0);
			int height = firstItem.getMeasuredHeight();

			View guideListItem = findViewById(R.id.guide_list_item);
			ViewGroup.LayoutParams layoutParams = guideListItem
					.getLayoutParams();
			layoutParams.height = height;
			guideListItem.setLayoutParams(layoutParams);

			handView = findViewById(R.id.guide_list_hand);
			handView.setPadding(0, height / 2, 0, 0);
			startHandAnimation(handView);

			TextView guideTips = (TextView) findViewById(R.id.guide_list_tips);
			guideTips.setText(this.getResources().getString(
					R.string.guide_running_list_tips));
		}
	}

	final void hideGuide() {
		View guideView = findViewById(R.id.guide_running_list);
		guideView.setVisibility(View.GONE);

		if (handView != null) {
			stopHandAnimation(handView);
		}
	}

	/**
	 * The view starts one own width to the right and slides back into place over 1500 ms,
	 * restarting from the right with no end until stopHandAnimation clears it.
	 */
	void startHandAnimation(View view) {
		TranslateAnimation am = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		am.setDuration(1500);
		am.setRepeatCount(Animation.INFINITE);
		am.setRepeatMode(Animation.RESTART);

		if (view != null) {
			view.startAnimation(am);
		}
	}

	void stopHandAnimation(View view) {
		if (view != null) {
			view.clearAnimation();
		}
	}

	//
	// Overrides Section: Life cycle hook functions and others.
	//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logInfo("RunninglistActivity", "onCreate Enter");

		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.requestFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.activity_runninglist);

		this.typeface = TypefaceUtil.getTypeface();

		setupActionBar();
		setupList();
	}

	@Override
	protected void onDestroy() {
		AppLogger.logInfo("RunninglistActivity", "onDestroy Enter");
		super.onDestroy();

		// Runs on every destroy, whether or not the guide was shown. The hand animation is stopped
		// only if showGuide created handView.
		this.hideGuide();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// The adapter is cast to BaseAdapter so the rows pick up any change to the candidate list
		// since the last resume.
		ListAdapter listAdapter = listView.getAdapter();
		((BaseAdapter) listAdapter).notifyDataSetChanged();

		super.onResume();

		int nCandidateCnt = AppDataManager.getInstance()
				.getCandidatePackages().size();
		// The shown flag is set right after showing, so the guide appears on one resume only and
		// never while the list is empty.
		if (nCandidateCnt > 0
				&& !GuidePreferences.isRunningListGuideShown(this)) {
			this.showGuide();
			GuidePreferences.setRunningListGuideShown(this);
		}
	}

	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		// Back finishes with a scale-out exit animation and no enter animation, then still passes
		// the key to super.
		if(nKeyCode == KeyEvent.KEYCODE_BACK){
			
			finish();
			overridePendingTransition(0, R.anim.scale_out_center_ani);
			
		}
		
		return super.onKeyDown(nKeyCode, event);
	}

	private ListViewCompat listView;
	private View handView;
	private SlideView selectedItemView;

	@Override
	public void onViewChanged(View view, int nValue) {
		// When a different row reports a change, the remembered open row is closed first, so only
		// one row is slid open at a time.
		if( selectedItemView != null && selectedItemView != view ){
			selectedItemView.reset(false);
		}
		// state 2: the item has been slid open
		if(nValue == 2){
			selectedItemView = (SlideView)view;
		}
	}
}
