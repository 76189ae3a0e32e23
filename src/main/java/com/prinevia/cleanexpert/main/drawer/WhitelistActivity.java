/*
 * Shows the whitelisted packages from AppDataManager in a list of slidable rows with a footer, an
 * add button wired to WhitelistOpenInstalledListener, and an empty-state background when the
 * whitelist has no entries. onResume re-checks the empty state, refreshes the adapter and, the
 * first time the whitelist is non-empty, overlays a guide with a fake row and animated hand sized
 * from a measured real row. Rows report slide changes through onViewChanged, which keeps at most
 * one open. onDestroy hides the guide.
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
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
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

public class WhitelistActivity extends Activity implements ViewIndexCallback {

	/**
	 * Fetched in onCreate after setupList and before setupActionBar, and used for the title and
	 * the guide.
	 */
	Typeface typeface;
	
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		actionBar.setCustomView(R.layout.custom_actionbar_whitelist);
		View actionBarView = actionBar.getCustomView();
		// Set backward action
		LinearLayout backButton = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
		backButton.setOnClickListener(new WhitelistCloseListener(this));
		
		TextView text = (TextView) actionBarView.findViewById(R.id.tv_title);
		TypefaceUtil.applyTypefaceToViews(typeface, text);
	}

	private void setupList(){
		listView = (ListViewCompat)findViewById(R.id.list);
		emptyView = findViewById(R.id.layoutWhiteListBackground);
		View footer = getLayoutInflater().inflate(R.layout.footerview, null);
		// The footer is added before setAdapter; ListView then wraps the adapter in a
		// HeaderViewListAdapter, which onResume unwraps.
		listView.addFooterView(footer);
		
		List pkgList = AppDataManager.getInstance().getWhitelist();
		
		WhitelistAdapter adapter = new WhitelistAdapter(this, pkgList);
		listView.setAdapter(adapter);

		ImageView addBtn = (ImageView) this.findViewById(R.id.iv_add);
		addBtn.setOnClickListener(new WhitelistOpenInstalledListener(this));	
	}
	
	/**
	 * With zero entries the list is made invisible and the background view shown, otherwise the
	 * reverse; INVISIBLE keeps both views in the layout.
	 */
	final void updateEmptyState() {

		List whitelist = AppDataManager.getInstance().getWhitelist();

		if (whitelist.size() == 0) {
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
	}
	
	// ---------------------------------------------------------
	// Guide Section
	// ---------------------------------------------------------
	private void showGuide() {
		Log.v("guide", "showGuide()");
		// Because of the footer this is the HeaderViewListAdapter; with no headers, position 0 is
		// still the first whitelist row.
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			View guideView = findViewById(R.id.guide_white_list);

			TypefaceUtil.applyTypefaceToGroup(typeface, (FrameLayout) guideView);

			guideView.setVisibility(View.VISIBLE);
			guideView.setOnClickListener(new WhitelistEditListener(this));

			// The caller gets here only with at least one whitelist entry, so row 0 exists;
			// measure(0, 0) uses unspecified specs to get its natural height, so a 120 px row
			// makes the fake row 120 px and pads the hand 60 px down.
			View firstItem = adapter.getView(0, null, listView);
			firstItem.measure(0, 0);
			int height = firstItem.getMeasuredHeight();
			
			AppLogger.logVerbose("WhitelistActivity", " height: "+height);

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
					R.string.guide_white_list_tips));
		}
	}

	final void hideGuide() {
		View guideView = findViewById(R.id.guide_white_list);
		guideView.setVisibility(View.GONE);

		if (handView != null) {
			stopHandAnimation(handView);
		}
	}

	/**
	 * Repeats with no end, sliding from one own width to the right back into place every 1500 ms,
	 * until hideGuide clears it.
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
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.requestFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.activity_whitelist);	
		
		this.typeface = TypefaceUtil.getTypeface();				
		
		// setupList runs first so that listView and emptyView exist before onResume, which relies
		// on both.
		this.setupList();
		
		this.setupActionBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Hides the guide even if it was never shown; handView is null then, and the stop step is
		// skipped.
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
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		if(nKeyCode == KeyEvent.KEYCODE_BACK){
			
			finish();
			overridePendingTransition(0, R.anim.scale_out_center_ani);
			
		}
		
		return super.onKeyDown(nKeyCode, event);
	}

	@Override
	protected void onResume() {
		Log.d("WhitelistActivity", "onResume()");
		
		// Checked on each resume so the list or the empty background matches the whitelist size
		// every time the screen returns.
		updateEmptyState();
		
		HeaderViewListAdapter listAdapter = (HeaderViewListAdapter)listView.getAdapter();
		
		// The notify must go to the wrapped WhitelistAdapter, which is the adapter that was passed
		// to setAdapter.
		BaseAdapter wrappedAdapter = (BaseAdapter)listAdapter.getWrappedAdapter();
		wrappedAdapter.notifyDataSetChanged();
		
		super.onResume();

		int nWhitelistCnt = AppDataManager.getInstance().getWhitelist()
				.size();
		// The shown flag is set right after showing, so the guide appears once and only when at
		// least one entry exists.
		if (nWhitelistCnt > 0 && !GuidePreferences.isWhiteListGuideShown(this)) {
			this.showGuide();
			GuidePreferences.setWhiteListGuideShown(this);
		}
	}

	private ListViewCompat listView;
	private View emptyView;
	private View handView;
	private SlideView selectedItemView;

	@Override
	public void onViewChanged(View view, int nValue) {
		// Closes the previously open row when another row changes, leaving only one row slid open
		// at a time.
		if(selectedItemView != null && selectedItemView != view){
			selectedItemView.reset(false);
		}
		
		// state 2: the item has been slid open
		if(nValue == 2){
			selectedItemView = (SlideView)view;
		}
	}
}
