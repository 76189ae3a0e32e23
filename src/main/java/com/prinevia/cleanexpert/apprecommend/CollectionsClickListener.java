/*
 * Opens the collections screen by explicit class name and clears the ARNewCollectionCameAppCafe
 * preference. It then reports the click under ac_key_click_collection.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Intent;
import android.view.View;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.Preferences;

class CollectionsClickListener implements View.OnClickListener {

	final AppRecomActivity activity;
	
	CollectionsClickListener(AppRecomActivity instance){
		this.activity = instance;		
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent() ;
	    // An explicit component inside the app's own package, so it resolves only if that activity
	    // is declared in the manifest.
	    intent.setClassName("com.prinevia.cleanexpert", "com.prinevia.cleanexpert.apprecommend.ARCollectionsActivity") ;   
	    activity.startActivity(intent);
	    Preferences.putBoolean(activity.context, "ARNewCollectionCameAppCafe", false);
	    ReportUtil.reportKey("ac_key_click_collection");
	}	
	
}
