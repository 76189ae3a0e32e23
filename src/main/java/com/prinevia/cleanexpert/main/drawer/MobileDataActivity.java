/*
 * Hosts the mobile data screens in one container: a welcome fragment on first use and the data
 * fragment afterwards. The "mobileDataFirstClick" preference picks between them in onCreate, and
 * the welcome fragment's click callback swaps in the data fragment and clears the flag. A result
 * with request code 0 and RESULT_OK starts MobileDataService.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.mobiledata.MobileDataFragment;
import com.prinevia.cleanexpert.mobiledata.MobileDataService;
import com.prinevia.cleanexpert.mobiledata.MobileDataWelcomeFragment;
import com.prinevia.cleanexpert.mobiledata.WelcomeFragmentListener;

public class MobileDataActivity extends Activity implements WelcomeFragmentListener{
	private Typeface typeface;
	private View timerView;

	private void showSetupFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MobileDataWelcomeFragment welcomeFragment = new MobileDataWelcomeFragment();
		fragmentTransaction.replace(R.id.layout_mobiledata_container, welcomeFragment);
		fragmentTransaction.commit();
		// commit only schedules the transaction, so the listener is set before the fragment is
		// attached and can receive clicks.
		welcomeFragment.setListener(this);
	}

	private void showDataFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MobileDataFragment dataFragment = new MobileDataFragment();
		fragmentTransaction.replace(R.id.layout_mobiledata_container,
				dataFragment);
		fragmentTransaction.commit();
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		actionBar.setCustomView(R.layout.custom_actionbar_mobiledata);
		View actionBarView = actionBar.getCustomView();
		// Set backward action
		LinearLayout backButton = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
		backButton.setOnClickListener(new MobileDataBackListener(this));

		// ll_timer may be absent from the action bar layout; the null checks here and in
		// setTimerVisible turn both steps into no-ops in that case.
		timerView = actionBarView.findViewById(R.id.ll_timer);

		if(timerView != null){
			timerView.setOnClickListener(new MobileDataTimerListener(this));
		}

		TextView text = (TextView) actionBarView.findViewById(R.id.tv_title);
		if (typeface != null) {
			TypefaceUtil.applyTypefaceToViews(typeface, text);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the timer's space in the action bar; nothing happens when
	 * the timer view was not found.
	 */
	public void setTimerVisible(boolean bVisible){
		if(timerView != null) {
			if(bVisible){
				timerView.setVisibility(View.VISIBLE);
			} else {
				timerView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Only request code 0 with RESULT_OK starts the service; every other result is ignored and
	 * super is not called.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				MobileDataService.start(getApplicationContext());			
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("MobileDataActivity", "onCreate()");
	
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.activity_mobiledata);

		this.typeface = TypefaceUtil.getTypeface();

		setupActionBar();

		// The flag defaults to true, so with nothing stored the welcome fragment is shown.
		if(Preferences.getBooleanOr(this, "mobileDataFirstClick", true )){
			showSetupFragment();
		} else {
			showDataFragment();
		}
	}

	@Override
	public void onWelcomeFragmentClick(View v) {
		// The fragment is swapped before the flag is stored as false, and from then on onCreate
		// goes straight to the data fragment.
		showDataFragment();
		Preferences.putBoolean(this, "mobileDataFirstClick",false);
	}
}
