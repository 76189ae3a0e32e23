/*
 * Backs the whitelist screen with one row per package name in the given list, which getCount and
 * getView read on each call. Each row is a ViewSwitcher whose child 0 is a SlideView around the
 * item layout and whose child 1 is a background view with fixed text. getView always shows child 0
 * and stores the package name and switcher as tags on the holder view. WhitelistItemClickListener
 * reads those tags to animate the switch and return the package to the installed list.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.logic.AppEntry;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.SlideView;

import java.util.List;

class WhitelistAdapter extends BaseAdapter {

	final WhitelistActivity activity;
	private LayoutInflater inflater;
	private List packages;

	WhitelistAdapter(WhitelistActivity activity,
			List packages) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.packages = packages;
	}

	public int getCount() {

		return this.packages.size();
	}

	public Object getItem(int position) {

		return this.packages.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		AppLogger.logVerbose("WhitelistActivity", "getView()");
		// Any recycled row was built below as a ViewSwitcher, so the cast holds; null means a new
		// row must be built.
		ViewSwitcher switcherView = (ViewSwitcher) convertView;
		WhitelistItemHolder holder = null;
		if (switcherView == null) {
			convertView = this.inflater
					.inflate(R.layout.slidelistview_item, null);
			View bkgView = this.inflater.inflate(
					R.layout.slidelistview_bkg, null);
			TextView titleView = (TextView) bkgView
					.findViewById(R.id.title);
			titleView.setText(R.string.whitelist_Activity_slideBkgText);
			TypefaceUtil.applyTypefaceToViews(activity.typeface, titleView);
			SlideView slideView = new SlideView(this.activity);
			slideView.setContentView(convertView);
			// The activity is the slide listener, so WhitelistActivity must implement the
			// SlideView listener interface.
			slideView.setOnSlideListener(this.activity);
			holder = new WhitelistItemHolder(slideView);
			switcherView = new ViewSwitcher(this.activity);
			switcherView.addView(holder.slideView, 0,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			switcherView.addView(bkgView, 1,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			switcherView.setTag(holder);
		} else {
			holder = (WhitelistItemHolder) switcherView.getTag();
			// Clearing the animations lets the following setDisplayedChild(0) snap back without
			// replaying a click's slide, and the SlideView is reset for reuse.
			switcherView.setInAnimation(null);
			switcherView.setOutAnimation(null);
			holder.slideView.reset(true);
		}

		// A recycled row may have been switched to its background child by a click, so the content
		// child is shown again on every bind.
		switcherView.setDisplayedChild(0);
		String packageName = (String) this.packages.get(position);
		AppEntry entry = AppDataManager.getInstance().getAppInfo(packageName);
		// If the icon or label fails to load (no app info), the error is logged and that view gets
		// a new row's placeholder icon or empty label, so a recycled row drops the previous package's.
		try {
			holder.icon.setImageDrawable(AppDataManager.getInstance()
					.getAppIcon(entry.packageName));
		} catch (Exception e) {
			holder.icon.setImageResource(R.drawable.app_icon_placeholder);
			AppLogger.logInfo("WhitelistActivity",
					"set icon error=" + e.getStackTrace().toString());
		}

		try {
			holder.title.setText(entry.label);
		} catch (Exception e) {
			holder.title.setText("");
			AppLogger.logInfo("WhitelistActivity",
					"set name error=" + e.getStackTrace().toString());
		}
		TypefaceUtil.applyTypefaceToViews(activity.typeface, holder.title);
		TypefaceUtil.applyTypefaceToGroup(activity.typeface, holder.holder);
		// Tags are rewritten on each bind, so a recycled row's click acts on its current package
		// and switcher.
		holder.holder.setTag(R.id.tag_whitelist_item_pkg, packageName);
		holder.holder.setTag(R.id.tag_whitelist_item_holder, switcherView);
		holder.holder.setOnClickListener(new WhitelistItemClickListener(this));

		return switcherView;
	}
}
