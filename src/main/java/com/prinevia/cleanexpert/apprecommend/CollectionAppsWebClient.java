/*
 * WebView client for the collection-apps page: a load error swaps the web view for the network
 * error layout, and every link the page opens is turned into a store intent for the package named
 * by the link's last path segment. Each handled link is reported and recorded in the recent-visit
 * database.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

class CollectionAppsWebClient extends WebViewClient
{
	final ARCollectionAppsActivity activity;

	CollectionAppsWebClient(final ARCollectionAppsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The error layout is looked up on the activity, so it has to live in the activity's
		// content view.
		activity.findViewById(R.id.rlNetError).setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		AppLogger.logInfo("ARCollectionAppsActivity", "url" + url);
		// The package name is the last path segment, so a link ending in /apps/com.example.app
		// yields com.example.app; a trailing slash drops the empty part and yields the segment
		// before it.
		String urls[] = url.split("/");
		String packageName = urls[urls.length-1];
		AppLogger.logInfo("ARCollectionAppsActivity", "packageName" + packageName);
		try
		{
			// The referrer carries this app's own package name as utm_source, URL-encoded as %3D.
			Uri uri = Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Pinning the class name sends the intent to that one app, and if it is not installed
			// startActivity throws and the toast below is shown.
			intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
			activity.startActivity(intent);
			ReportUtil.reportKeyValue("ac_key_click_collection_app_download", packageName);
			// Stored with a "package:" prefix, so lookups through RecentVisitAppManager must use
			// the same prefix.
			RecentVisitAppManager.recordVisit(activity.getApplicationContext(), "package:" + packageName,
					System.currentTimeMillis());
		}
		catch(Exception e)
		{
			Toast.makeText(activity.getApplicationContext(),
							activity.getResources().getString(R.string.gp_open_failed_tips),
							Toast.LENGTH_LONG).show();
		}
		
		// Always true, so the WebView never navigates to the link itself, even when opening the
		// store fails.
		return true;
	}
}
