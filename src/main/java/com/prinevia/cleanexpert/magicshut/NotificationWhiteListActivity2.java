/*
 * Shows an editable white list. Every package from AppDataManager is listed, with the current
 * white-listed packages moved to the top, and the list goes to WhiteListEditAdapter. The action
 * bar reuses the white-list layout with its Next text hidden and its back area wired to
 * WhiteListEditCloseButtonClickListener. The listener service is bound while the list is built and
 * unbound in onDestroy.
 */
package com.prinevia.cleanexpert.magicshut;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationWhiteListActivity2 extends Activity {

	List whiteList = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action-bar feature must be requested before setContentView, or requestFeature
		// throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_notificationwhitelist2);
		setupActionBar();
		setupLists();
	}

	void setupLists() {
		// ensure the listener service is bound
		NotificationListenerManager.getInstance().bindListenerService(this);
		// Loaded here rather than in onCreate, because the action bar in this screen does not
		// depend on it.
		whiteList = NotificationWhiteListManager.getInstance().getWhiteList(getApplication());

		TextView comments = (TextView) findViewById(R.id.tvComments);
		comments.setText(Html.fromHtml(this.getResources().getString(R.string.nf_whitelist_comments)));

		Typeface type = TypefaceUtil.getTypeface();
		TypefaceUtil.applyTypefaceToViews(type, comments);

		List orginalList = new ArrayList();
		List allPackages = AppDataManager.getInstance().getAllPackages();

		// removeAll drops every entry equal to a white-listed one, and addAll at index 0 puts the
		// white list in front without duplicates. Example: all = [a, b, c] and white list = [b]
		// gives [b, a, c].
		orginalList.addAll(allPackages);
		orginalList.removeAll(whiteList);

		orginalList.addAll(0, whiteList);

		ListView listView = (ListView) findViewById(R.id.pinnedListView);
		listView.setAdapter(new WhiteListEditAdapter(this, orginalList));
	}

	void setupActionBar() {
		ActionBar actionBar = this.getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.notificationwhitelist_actionbar);
		View actionBarView = actionBar.getCustomView();
		TextView nextText = (TextView) actionBarView.findViewById(R.id.tv_Next);
		// INVISIBLE hides Next but keeps its space, so the shared bar layout keeps its shape.
		nextText.setVisibility(View.INVISIBLE);
		LinearLayout backLayout = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
		backLayout.setOnClickListener(new WhiteListEditCloseButtonClickListener(this));
		TextView titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		Typeface type = TypefaceUtil.getTypeface();
		TypefaceUtil.applyTypefaceToViews(type, titleView);
	}

	@Override
	protected void onDestroy() {
		AppLogger.logInfo("NotificationWhiteListActivity2", "onDestroy");
		// Pairs with the bind in setupLists.
		NotificationListenerManager.getInstance().unbindListenerService(this);
		super.onDestroy();
	}
}
