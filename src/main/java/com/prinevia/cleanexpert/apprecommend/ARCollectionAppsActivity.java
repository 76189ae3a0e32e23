/*
 * Shows one collection volume. It reads the list position and page URL from the launching intent
 * and derives a volume number from the stored server collection count. It then records that the
 * volume was opened, reports it, and loads the URL in a JavaScript-enabled WebView whose
 * navigation goes through CollectionAppsWebClient. The action bar title uses the same volume
 * number, and the WebView is destroyed together with the activity.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

public class ARCollectionAppsActivity extends Activity{

	private Context context = this;
	private String url;
	private int position;
	int volumeIndex;
	WebView webView;


	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.app_collection_apps_html);

		Intent intent = getIntent();
		// A missing position extra defaults to 0, which counts as opening the first item and sets
		// the new-collection flag below.
		position = intent.getIntExtra("position", 0);
		url = intent.getStringExtra("url");

		//first item opened: flag the new-collection notice
		if(position == 0){
			Preferences.putBoolean(context, "ARNewCollectionCameNotifyRemove", true);
		}

		//current index in server xml list
		volumeIndex = Preferences.getInt(context, "ARServerCollectionsCount", 0) - position;

		//remember that this volume was opened
		Preferences.putBoolean(context, "collectionClicked"+volumeIndex, true);

		// volumeIndex counts down from the newest volume. With a stored server count of 5,
		// position 0 gives volume 5 and position 2 gives volume 3. The same number keys the opened
		// flag, this report and the title.
		ReportUtil.reportKeyValue("ac_key_counts_collection_item", "CountsCollectionItem"+volumeIndex);

		// Must run after volumeIndex is computed, because the title shows it.
		setupActionBar();

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A cached copy is used whenever one exists, even if it is stale; the network is used only
		// when there is no cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl(url);
		webView.setWebViewClient(new CollectionAppsWebClient(this));
	}


	@Override
	protected void onDestroy() {
		if(webView != null){
			webView.destroy();
		}
		super.onDestroy();
	}



	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
	    actionBar.show();
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    actionBar.setCustomView(R.layout.custom_actionbar_ar_feedback);

	    View mCustomView = actionBar.getCustomView();
	    TextView tvTitle = (TextView) mCustomView.findViewById(R.id.tv_title);
	    tvTitle.setText("VOL."+volumeIndex);
	    LinearLayout backButton = (LinearLayout) mCustomView.findViewById(R.id.ll_back);
	    backButton.setOnClickListener(new AppsActivityCloseListener(this));

		TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), tvTitle);
	}
}
