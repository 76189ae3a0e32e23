/*
 * Recommends apps in a paged carousel. onCreate reads a saved Applications.json when AppRecomUtils
 * says no new recommendation is due; if that yields entries, the pager is built at once. Otherwise
 * a welcome animation (first visit) or the loading animation is shown, and the list is posted to
 * the recommend server, with AppRecomResponseHandler receiving the reply. parseAppList fills the
 * shared apps list, which setupPager binds to AppRecomPagerAdapter with dot indicators, arrows and
 * a zoom page transformer. The action bar new badge follows a stored preference on creation and on
 * every resume.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.http.request.BaseHttpRequest;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.GuidHelper;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.AnimationBigCup;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecomActivity extends Activity {
	
	//context
	Context context = this;
	/**
	 * Caps how many dot indicators are drawn and decides whether the right arrow starts visible.
	 */
	int pageSize = 7;
	//apps parsed from json
	ArrayList<AppRecomItem> apps = new ArrayList<AppRecomItem>();

	ImageView newBadge;
	ViewPager viewPager;
	ImageView downloadButton;
	ImageView leftArrow;
	ImageView rightArrow;
	private ImageView loadingView;
	//dots container
	LinearLayout dotContainer;
	/**
	 * Set once parseAppList adds at least one entry; nothing here resets it.
	 */
	boolean hasNewApps = false;
	boolean loadFailed = false;

	//adapter bind views with data
	private PagerAdapter  pagerAdapter;

	//animating
	private ScaleAnimation scaleOut;
	private ScaleAnimation scaleIn;
	private TranslateAnimation slideIn;
	private AlphaAnimation fadeIn;
	AnimationSet popInAnimation;

	private ImageRequestManager cache;

	public AppRecomActivity() {
	}

	//request app list from server
	private void requestAppList(){
		// Builds a JSON body with the device guid, cmd 0, type 0 and the default language code,
		// then posts it to the recommend server; AppRecomResponseHandler receives the response.
		JSONObject request = new JSONObject();
		try {
			request.put("guid", GuidHelper.getGuid());
			request.put("cmd", 0);
			request.put("type", 0);
			request.put("language", Locale.getDefault().getLanguage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(request.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new BaseHttpRequest().post(this, getString(R.string.recommend_server_url) + "/fetch/fetch_pkg_list.do?a=b", entity, "application/string", new AppRecomResponseHandler(this));
	}

	//set loading visible or not
	private void setLoadingVisible(boolean show){
		// Does nothing while the field is still null.
		if(loadingView != null){
			if(show){
				loadingView.setVisibility(View.VISIBLE);
			}else{
				loadingView.setVisibility(View.INVISIBLE);
			}
		}
	}

	//parse app list json
	boolean parseAppList(String jsonApps){
		// Reads pkglist.list and appends one AppRecomItem for each entry that has all nine string
		// fields; returns true only if at least one item was added. A missing pkglist or list
		// returns false and leaves apps unchanged. apps is never cleared, so a second call adds to
		// the first. Example: three entries where the second lacks tags add two items and return
		// true.
		boolean parsed = false;
		if(jsonApps != null){
			JSONArray jsonArray;
			try {
				jsonArray = (new JSONObject(jsonApps)).getJSONObject("pkglist").getJSONArray("list");
			} catch (JSONException jsonexception) {
				return parsed;
			}
			for(int i = 0; i < jsonArray.length(); i++){
				AppRecomItem item = new AppRecomItem(this);
				try {
					item.setPackageName(jsonArray.getJSONObject(i).getString("packagename"));
					item.setDisplayName(jsonArray.getJSONObject(i).getString("displayname"));
					item.setTags(jsonArray.getJSONObject(i).getString("tags"));
					item.setContributor(jsonArray.getJSONObject(i).getString("contributor"));
					item.setBriefDescription(jsonArray.getJSONObject(i).getString("briefdescription"));
					item.setVerboseDescription(jsonArray.getJSONObject(i).getString("verbosedescription"));
					item.setPackageUrl(jsonArray.getJSONObject(i).getString("packageurl"));
					item.setIconUrl(jsonArray.getJSONObject(i).getString("iconurl"));
					item.setPreviewUrl(jsonArray.getJSONObject(i).getString("previewurl"));
					apps.add(item);
					parsed = true;
				} catch (JSONException jsonexception) {
					// entries with missing fields are skipped
				}
			}
			if(parsed){
				hasNewApps = true;
			}
		}

		return parsed;
	}

	//first showing, welcome info
	private void showWelcome(){
		// Hides the shared loading view, shows the welcome layout with both slogans rendered from
		// HTML string resources, then starts the big cup animation; AppRecomWelcomeListener gets
		// the cup and the welcome layout.
		setLoadingVisible(false);
		View rlWelcome = findViewById(R.id.rlWelcome);
		AnimationBigCup coffeeViewBig = (AnimationBigCup) findViewById(R.id.CoffeeViewBig);
		TextView tvSlogan = (TextView) findViewById(R.id.tvSlogan);
		TextView tvSlogan2 = (TextView) findViewById(R.id.tvSlogan2);
		tvSlogan.setText(Html.fromHtml(getResources().getString(R.string.ar_welcome_slogan)));
		tvSlogan2.setText(Html.fromHtml(getResources().getString(R.string.ar_welcome_slogan_2)));
		rlWelcome.setVisibility(View.VISIBLE);
		coffeeViewBig.setAnimationListener(new AppRecomWelcomeListener(this, coffeeViewBig, rlWelcome));
		coffeeViewBig.start(false);
	}

	final void showNetError(){
		setLoadingVisible(false);
		View netErrorView = findViewById(R.id.rlNetError);
		// This local refers to the rlLoading layout, not the loadingView field that
		// setLoadingVisible controls.
		View loadingView = findViewById(R.id.rlLoading);
		TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), (ViewGroup) netErrorView);
		TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), (ViewGroup) loadingView);
		
		TextView loadingTips = (TextView) findViewById(R.id.tvLoadingTips);
		AnimationBigCup coffeeViewSmall = (AnimationBigCup) findViewById(R.id.CoffeeViewSmall);
		loadingView.setVisibility(View.VISIBLE);
		coffeeViewSmall.setAnimationListener(new AppRecomLoadingCallback(this, loadingTips, coffeeViewSmall, loadingView, netErrorView));
		coffeeViewSmall.start(true);
	}



	//set actionbar
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
	    actionBar.show();
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    actionBar.setCustomView(R.layout.custom_actionbar_ar);

	    View mCustomView = actionBar.getCustomView();
	    TextView arTitle = (TextView) mCustomView.findViewById(R.id.tv_title);
	    LinearLayout backButton = (LinearLayout) mCustomView.findViewById(R.id.ll_back);
	    newBadge = (ImageView) mCustomView.findViewById(R.id.iv_new);
	    // The badge reflects the stored new-collection flag; onResume repeats this check so the
	    // badge updates after returning from another screen.
	    if(Preferences.getBoolean(this, "ARNewCollectionCameAppCafe")){
	    	newBadge.setVisibility(View.VISIBLE);
	    }else{
	    	newBadge.setVisibility(View.INVISIBLE);
	    }
	    RelativeLayout collection = (RelativeLayout) mCustomView.findViewById(R.id.rl_collection);
	    backButton.setOnClickListener(new FinishClickListener(this));
	    collection.setOnClickListener(new CollectionsClickListener(this));
	    TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), arTitle);
	}

	final void setupPager(){
		//update pageview tag
		AppRecomUtils.saveLastViewTime(getApplicationContext(), System.currentTimeMillis());

		//init
		downloadButton = (ImageView) findViewById(R.id.ivDownload);
		leftArrow = (ImageView) findViewById(R.id.ivLeft);
		rightArrow = (ImageView) findViewById(R.id.ivRight);
		dotContainer = (LinearLayout)findViewById(R.id.llContainer);
		setLoadingVisible(true);
		// Must run before slideIn is started below.
		createAnimations();

		//create dot indicators
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Zero width with weight 1 splits the container evenly among the dots, each with 20 px
		// margins on both sides.
		layoutparams.weight = 1.0F;
		layoutparams.leftMargin = 20;
		layoutparams.rightMargin = 20;
		// The smaller of pageSize and the app count: 10 apps give 7 dots, 4 apps give 4 dots.
		int dotsCount = pageSize < apps.size() ? pageSize : apps.size();
		for(int i = 0; i < dotsCount; i++){
			ImageView dotView = new ImageView(this);
			dotView.setImageResource(R.drawable.dotselector);
			dotContainer.addView(dotView, i, layoutparams);
			// Only the first dot starts enabled, marking the first page as current.
			if(i > 0){
				dotView.setEnabled(false);
			}
		}

		//arrows, adapter and listeners of the viewpager
		leftArrow.setVisibility(View.INVISIBLE);
		// The right arrow appears only when there are more apps than pageSize; the left arrow
		// always starts hidden on the first page.
		if(apps.size() > pageSize){
			rightArrow.setVisibility(View.VISIBLE);
		}else{
			rightArrow.setVisibility(View.INVISIBLE);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setPageMargin(50);
		//slide in anim
		viewPager.startAnimation(slideIn);
		//set animating pagetransformer
		viewPager.setPageTransformer(true, new ZoomPageTransformer(this));
		// A new image manager is created on each call; onDestroy releases whichever one is stored
		// last.
		cache = new ImageRequestManager();
		//bind data to the views
		pagerAdapter = new AppRecomPagerAdapter(this, this, apps, cache);
		viewPager.setAdapter(pagerAdapter);
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		//bind page change listener
		viewPager.setOnPageChangeListener(new AppPageChangeListener(this));
	}
	
	//create animations
	private void createAnimations(){
		// Slides in from 1.1 times its own width to the right over 500 ms; its events go to
		// HintAnimationListener.
		slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.1F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		slideIn.setDuration(500L);
		slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
		slideIn.setAnimationListener(new HintAnimationListener(this));
		
		// Shrinks to nothing about the centre in 150 ms and keeps that end state.
		scaleOut = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleOut.setDuration(150L);
        scaleOut.setFillAfter(true);
        scaleIn = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        fadeIn = new AlphaAnimation(0.5F, 1.0F);
        // The set gives its interpolator and its 150 ms duration to both the fade from half to
        // full opacity and the scale from half to full size, and holds the final frame.
        popInAnimation = new AnimationSet(true);
        popInAnimation.setDuration(150L);
        popInAnimation.setFillAfter(true);
        popInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        popInAnimation.addAnimation(fadeIn);
        popInAnimation.addAnimation(scaleIn);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logInfo("AppRecomActivity","onCreate Enter");
		super.onCreate(savedInstanceState);
		// Must come before setContentView, and setupActionBar needs the bar. setupActionBar also
		// assigns newBadge, which onResume relies on.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_ar);
		setupActionBar();
		
		boolean parsedLocal = false;
		if(!AppRecomUtils.shouldRecommend(getApplicationContext())){
			//if no new, try read from local file
			AppLogger.logInfo("AppRecomActivity","onCreate no new apps, read from local");
			String jsonApps = LocalFileReader.read(context, "Applications.json");
			if(jsonApps != null ){
				// A file that parses to no entries is treated like a missing one and falls through
				// to the server request.
				parsedLocal = parseAppList(jsonApps);
			}else{
				AppLogger.logInfo("AppRecomActivity","onCreate read from local failed");
			}
		}

		if(parsedLocal){
			AppLogger.logInfo("AppRecomActivity","onCreate parse local failed");
			setupPager();
		}else{
			//request from server
			if(Preferences.getBooleanOr(this, "ARFirstClick", true)){
				showWelcome();
			}else{
				showNetError();
			}
			// ARFirstClick defaults to true, so only the first visit shows the welcome. It is
			// cleared here, before the request is sent, so every later server load shows the
			// loading animation instead.
			Preferences.putBoolean(this, "ARFirstClick", false);
			requestAppList();	
		}

	}

	@Override
	protected void onDestroy() {
		AppLogger.logInfo("AppRecomActivity","onDestroy Enter");
		if(cache != null){
			// The cache exists only if setupPager ran.
			cache.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		AppLogger.logInfo("AppRecomActivity","onResume Enter");
		super.onResume();
		// Re-reads the flag each time the screen returns, since it may have changed while another
		// activity was on top.
		if(Preferences.getBoolean(this, "ARNewCollectionCameAppCafe")){
	    	newBadge.setVisibility(View.VISIBLE);
	    }else{
	    	newBadge.setVisibility(View.INVISIBLE);
	    }
	}

	
	

}
