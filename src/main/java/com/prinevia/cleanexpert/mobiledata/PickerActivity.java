/*
 * Screen for choosing the mobile-data switch interval, in minutes, with a CirclePicker. onCreate
 * loads the saved value into the picker and the number text, applies the typeface, and builds a
 * custom action bar. That bar's cancel and OK views get PickerCancelClickListener and
 * PickerConfirmClickListener. Picker moves arrive in onValueChanged, which keeps pickedMinutes
 * current. saveInterval writes the same preference key that MobileDataService reads in
 * onStartCommand. A tips view is shown instead of the comment views until the user first moves the
 * picker.
 */
package com.prinevia.cleanexpert.mobiledata;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;
import com.prinevia.cleanexpert.main.view.CirclePicker;
import com.prinevia.cleanexpert.main.view.RequestCodeCallback;

public class PickerActivity extends Activity implements RequestCodeCallback  {
	
	private String logTag = "PickerActivity";
    private CirclePicker picker;
    private TextView unitText;
    private TextView numberText;
    private View okView;
    private Typeface typeface;
    /**
     * Starts as the saved interval and then follows the picker; package-private.
     */
    int pickedMinutes;
    
    private void setupActionBar() {
    	ActionBar actionBar = this.getActionBar();    	        
        actionBar.show();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_picker);
        View customeView = actionBar.getCustomView(); 
        
        View cancelView= customeView.findViewById(R.id.ll_cancel); 
        cancelView.setOnClickListener(new PickerCancelClickListener(this));
        
        okView = customeView.findViewById(R.id.ll_ok);        
        okView.setOnClickListener(new PickerConfirmClickListener(this));
        
        TextView titleView= (TextView)customeView.findViewById(R.id.tv_title); 
		if (typeface != null) {
			TypefaceUtil.applyTypefaceToViews(typeface, titleView);
		}	        
    }
    
    /**
     * Defaults to 0 when nothing is saved, so a first visit shows 0 with the singular unit.
     */
    private int readIntervalSetting() {
    	int interval = Preferences.getInt(getApplicationContext(), "mobileDataSwitchInterval", 0);    
    	return interval;
    }
    
    private void setTipsVisibility(int visibility) {
    	View tipsView = this.findViewById(R.id.picker_tips);
    	tipsView.setVisibility(visibility);
    }
    
    private void setCommentsVisibility(int visibility) {
    	View comment1 = this.findViewById(R.id.picker_comment_1);
    	View comment2 = this.findViewById(R.id.picker_comment_2);
    	comment1.setVisibility(visibility);
    	comment2.setVisibility(visibility);
    }
      
    
    final void saveInterval(int value) {
    	Preferences.putInt(getApplicationContext(), "mobileDataSwitchInterval" ,value);    	
    }    
    
    /**
     * The number is wrapped in <I> tags so Html.fromHtml renders it in italics. Only values above
     * 1 use the plural unit: 2 gives the mins string, while 1 and 0 both give the min string.
     */
    private void updateNumberText(int value) {
    	if (numberText != null) {
			numberText.setText(Html.fromHtml("<I> " + String.valueOf(value) + " </I>"));
		}

	
		String unit = null;
		if (value> 1 ) {
			unit = this.getResources().getString(R.string.mobiledata_picker_commnet_mins);
		}else {
			unit = this.getResources().getString(R.string.mobiledata_picker_commnet_min);
		}
		
		if (unitText != null) {
			unitText.setText(unit);
		}
    }

	/**
	 * Any move of the picker marks the tips guide as shown for good and swaps the tips for the
	 * comments. pickedMinutes is updated only when numberText was found in the layout.
	 */
	@Override
	public void onValueChanged(int value) {
		GuidePreferences.setPickerTipsGuideShown(getApplicationContext());
		setTipsVisibility(View.INVISIBLE);
		setCommentsVisibility(View.VISIBLE);
		if (numberText != null) {
			pickedMinutes = value;
			updateNumberText(pickedMinutes);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView; Android throws if it is called after
		// content is set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_mobiledata_timer_picker);
		
		ViewGroup rootView = (ViewGroup)this.findViewById(R.id.layout_picker_main);
		numberText = (TextView)this.findViewById(R.id.picker_num);
		unitText = (TextView)this.findViewById(R.id.num_unit);
		picker = (CirclePicker)this.findViewById(R.id.picker);
		picker.setOnValueChangedListener(this);
		
    	pickedMinutes = readIntervalSetting();
    	picker.setValue(pickedMinutes);
    	updateNumberText(pickedMinutes);
    	
    	// Assigned before setupActionBar, which gives the title the typeface only when it is
    	// non-null.
    	typeface = TypefaceUtil.getTypeface();
    	
		if (typeface != null) {
			TypefaceUtil.applyTypefaceToGroup(typeface, rootView);
		}
    	
		setupActionBar();
		
		if (!GuidePreferences.isPickerTipsGuideShown(getApplicationContext())) {
			setTipsVisibility(View.VISIBLE);
			setCommentsVisibility(View.INVISIBLE);
		}else {
			setTipsVisibility(View.INVISIBLE);
			setCommentsVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
			
		// Only the first back event is handled here: it finishes with a scale-out exit animation
		// and is consumed. Repeated events from a held key, and all other keys, get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, R.anim.scale_out_center_ani);
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

}
