/*
 * Lists recommended app collections. On creation it compares the stored server and local
 * collection counts. When they match and a saved CollectionsList.xml exists, that XML is parsed
 * and the list is shown at once. Otherwise a looping loading animation runs while the XML is
 * fetched, and CollectionsResponseHandler receives the server count. parseCollections fills the
 * shared collections list, which showList hands to CollectionsAdapter along with an
 * ImageRequestManager that onDestroy releases. On resume, the new badge of the row at
 * clickedPosition is hidden.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.c.http.request.BaseHttpRequest;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.AnimationBigCup;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class ARCollectionsActivity extends Activity {
	
	Context context = this;
	List collections;
	private ListView listView;
	private CollectionsAdapter adapter;
	private ImageRequestManager cache;
	boolean parsed = false;
	boolean loadFailed = false;
	/**
	 * -1 means no row is pending; any other value is an adapter position whose badge onResume
	 * hides.
	 */
	int clickedPosition = -1;// where collection badge was clicked
	public static String notificationName = "CollectionNotification";

	public ARCollectionsActivity() {
		collections = new ArrayList();
	}

	/**
	 * Walks the XML with a pull parser and fills one CollectionInfo from the Description, BGUrl
	 * and URL elements, appending it when a Collection element closes; a later value of the same
	 * tag overwrites an earlier one. Collections are only ever appended, never cleared. A parse
	 * error stops the walk but keeps what was already added, and parsed is set to true either way.
	 */
	void parseCollections(String xml){
		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
		CollectionInfo info = new CollectionInfo();

		try {
			parser.setInput(stream, "UTF-8");

			int eventType = -1;

			for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; ) {
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					if(parser.getName().equals("Description")){
						// nextText moves the parser to this element's end tag, so the following
						// parser.next() continues after the element.
						info.setDescription(parser.nextText());
					}
					if(parser.getName().equals("BGUrl")){
						info.setBackgroundUrl(parser.nextText());
					}
					if(parser.getName().equals("URL")){
						info.setUrl(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if(parser.getName().equals("Collection")){
						collections.add(info);
						// A fresh object per collection keeps the stored entries from sharing
						// fields.
						info = new CollectionInfo();
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		parsed = true;
	}

	/**
	 * set actionbar
	 */
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_ar_feedback);

		View mCustomView = actionBar.getCustomView();
		TextView arTitle = (TextView) mCustomView.findViewById(R.id.tv_title);
		LinearLayout backButton = (LinearLayout) mCustomView.findViewById(R.id.ll_back);
		backButton.setOnClickListener(new CollectionsCloseListener(this));

		TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), arTitle);
	}

	// show loading
	private void showLoading(){
		View netErrorView = findViewById(R.id.rlNetError);
		View loadingView = findViewById(R.id.collectionLoading);
		TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), (ViewGroup) netErrorView);
		TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), (ViewGroup) loadingView);

		TextView loadingTips = (TextView) findViewById(R.id.collectionLoadingTips);
		AnimationBigCup coffeeViewSmall = (AnimationBigCup) findViewById(R.id.collectionCoffeeViewSmall);

		// The loading view is made visible before the animation starts; CollectionsLoadingCallback
		// receives it along with the network-error view and the tips text.
		loadingView.setVisibility(View.VISIBLE);
		coffeeViewSmall.setAnimationListener(new CollectionsLoadingCallback(this, loadingTips, coffeeViewSmall, loadingView,
				netErrorView));
		coffeeViewSmall.start(true);
	}

	//show list after loading
	final void showList(){
		View listLayout = findViewById(R.id.collectionListLayout);

		listLayout.setVisibility(View.VISIBLE);

		listView = (ListView)findViewById(R.id.collectionList);
		TextView comment = (TextView) findViewById(R.id.collectionsComment);

		TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), comment);

		// The manager is created only once and kept across repeated calls, so onDestroy has a
		// single one to release.
		if(cache == null){
			cache = new ImageRequestManager();
		}
		adapter = new CollectionsAdapter(this, collections, listView, cache);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CollectionItemClickListener(this));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_ar_collections);

		setupActionBar();

		// Equal counts mean the server has nothing newer than what was saved locally; when both
		// are unset they read as 0 and also count as equal.
		int serverCount = Preferences.getInt(this, "ARServerCollectionsCount", 0);
		int localCount = Preferences.getInt(this, "ARLocalCollectionsCount", 0);

		boolean parsedLocal = false;

		if(serverCount == localCount){
			//if no new, try read from local file
			AppLogger.logInfo("ARCollectionsActivity", "no new apps, read from local xml");
			String xml = LocalFileReader.read(context, "CollectionsList.xml");
			if(xml != null){
				parseCollections(xml);
				parsedLocal = true;
			}else{
				AppLogger.logInfo("ARCollectionsActivity", "local xml is null");
			}
		}

		if(parsedLocal){
			showList();
		}else{
			//request from server
			showLoading();
			StringBuilder sb = new StringBuilder();
			String lang = Locale.getDefault().getLanguage();
			AppLogger.logInfo("ARCollectionsActivity", "language=" + lang);
			// Portuguese locales get a separate list file; every other language gets the default
			// list.
			if(lang.startsWith("pt")){
				sb.append(getString(R.string.server_base_url) + "/apps/collections/collectionsList-pt.xml");
			}else{
				sb.append(getString(R.string.server_base_url) + "/apps/collections/collectionsList.xml");
			}
			new BaseHttpRequest().get(sb.toString(), new CollectionsResponseHandler(this, serverCount));
		}	

	}

	@Override
	protected void onDestroy() {
		if(cache != null){
			cache.release();
			// Nulled so that a later showList builds a new manager instead of reusing a released
			// one.
			cache = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		//hide the new badge of the clicked collection
		if(clickedPosition != -1){
			// getChildAt takes an index among the visible rows, so the adapter position is
			// shifted: position 7 with first visible position 4 gives child 3.
			View view = listView.getChildAt(clickedPosition - listView.getFirstVisiblePosition());
			CollectionViewHolder holder = (CollectionViewHolder)view.getTag();

			holder.newBadge.setVisibility(View.INVISIBLE);

		}
	}
}
