/*
 * Fragment with a toggle button that starts or stops MobileDataService, restoring the saved choice
 * on resume and saving it on pause. Button changes arrive through onEnable and onDisable, which
 * swap the comment layout, start or stop the service, and show or hide the host's timer and the
 * one-time guide. onPause reports to ReportUtil with the battery percentage, but only when the
 * choice changed during the visit.
 */
package com.prinevia.cleanexpert.mobiledata;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.drawer.MobileDataActivity;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;
import com.prinevia.cleanexpert.main.view.CustomStateButton;
import com.prinevia.cleanexpert.main.view.StateChangeListener;

public class MobileDataFragment extends Fragment  implements StateChangeListener {
		
	private View rootView;
	private Typeface typeface;
	private boolean wasOn;
	/**
	 * Current choice; enableMobileData and disableMobileData write it, and onPause saves it under
	 * mobiledataShut_isOpen.
	 */
	private boolean mobileDataOn;
	private CustomStateButton stateButton;

	/**
	 * Removes the container's children first, so only the newly inflated comment layout remains.
	 * Inflating with a root attaches the result to the container.
	 */
	private void addCommentLayout(int layoutId) {
		LinearLayout commentContainer = (LinearLayout) rootView.findViewById(R.id.mobiledata_container);
		commentContainer.removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		layoutInflater.inflate(layoutId,	commentContainer);
		if (typeface != null) {
			TypefaceUtil.applyTypefaceToGroup(typeface, commentContainer);
		}
	}
	
	private void setGuideVisible(int visibility) {
		View guideLayout = getActivity().findViewById(R.id.layout_guide_mobiledata);	
		guideLayout.setVisibility(visibility);				
	}
	
	private boolean isSavedOpen( ) {
		return Preferences.getBooleanOr(getActivity(), "mobiledataShut_isOpen", false);		
	}
	
	private void disableMobileData() {
		MobileDataService.stop(getActivity().getApplicationContext());		
		mobileDataOn = false;
	}
	private void enableMobileData() {
		MobileDataService.start(getActivity().getApplicationContext());
		mobileDataOn = true;
	}
	/**
	 * Precondition: the host activity must be a MobileDataActivity, or the cast throws
	 * ClassCastException. The guide is shown at most once, because the shown flag is stored in
	 * GuidePreferences straight away.
	 */
	@Override
	public void onEnable() {
		Log.d( "MobileDataMainFragment", "onEnable()");
		addCommentLayout(R.layout.mobiledata_comment_enable);		
		enableMobileData();
		((MobileDataActivity)getActivity()).setTimerVisible(true);	
		if ( !GuidePreferences.isMobileDataTimerGuideShown(getActivity())) {
			setGuideVisible(View.VISIBLE);
			GuidePreferences.setMobileDataTimerGuideShown(getActivity());
		}					
	}

	@Override
	public void onDisable() {
		Log.d( "MobileDataMainFragment", "onDisabled()");
		 addCommentLayout(R.layout.mobiledata_comment_disable);				
		 disableMobileData();	
		 ((MobileDataActivity)getActivity()).setTimerVisible(false);
		 setGuideVisible(View.INVISIBLE);
	}
	
	/**
	 * Runs after onCreateView, so rootView is already inflated when the button is looked up and
	 * given this fragment as its StateChangeListener.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {				
		super.onActivityCreated(savedInstanceState);
		
        stateButton = (CustomStateButton) rootView.findViewById(R.id.mobiledata_btn);        
		stateButton.setOnStateChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobiledata_main,
				container, false);        			
		typeface = TypefaceUtil.getTypeface();
		if (typeface != null) {
			TypefaceUtil
					.applyTypefaceToGroup(typeface, (ViewGroup) rootView);
		}
        return rootView;

	}

	@Override
	public void onPause() {		
		Preferences.putBoolean( getActivity(), "mobiledataShut_isOpen", mobileDataOn);
		// Reports only when the choice differs from the one restored in onResume. For example, off
		// at resume and on now sends mobiledataShutAwake and mobiledataAwakePower with the battery
		// level.
		if (wasOn != mobileDataOn) {
			if (mobileDataOn) {
				ReportUtil.reportKey("mobiledataShutAwake");						
				ReportUtil.reportKeyCount("mobiledataAwakePower", batteryLevel());
				
			}else {
				ReportUtil.reportKey("mobiledataShutRemove");
				ReportUtil.reportKeyCount("mobiledataRemovePower", batteryLevel());
			}			
		}		
		super.onPause();		
	}
	
	/**
	 * Reads the sticky battery broadcast by registering a null receiver, then scales the level to
	 * a percentage with integer math: level 45 of scale 50 gives 45*100/50 = 90. Missing extras
	 * fall back to level 0 and scale 100, and a null intent gives 0.
	 */
	private int batteryLevel() {
	    Intent batteryIntent = getActivity().getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    int level = batteryIntent != null ?
	    		batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) 
	    		* 100 / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100) : 0;
	    return level;
		
	}

	@Override
	public void onResume() {		
		// The guide check reads the button state before the saved choice is applied to it below.
		// In the disabled branch, onDisable hides the guide again either way.
		super.onResume();
		
		// button state 0: enabled, -1: disabled
		if (stateButton.getState() == 0  &&
				!GuidePreferences.isMobileDataTimerGuideShown(getActivity())) {
			setGuideVisible(View.VISIBLE);
			GuidePreferences.setMobileDataTimerGuideShown(getActivity());				
		}else {
			setGuideVisible(View.INVISIBLE);
		}
		
		// wasOn snapshots the restored state for the comparison in onPause. onEnable or onDisable
		// then starts or stops the service to match.
		mobileDataOn = isSavedOpen();	
		wasOn = mobileDataOn;
		if (mobileDataOn) {
			onEnable();			
			stateButton.setState(0);			
		}else {
			onDisable();			
			stateButton.setState(-1);			
		}		
	}

	
}
