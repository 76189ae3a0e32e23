/*
 * Lets the user choose a notification white list before continuing. onCreate loads the saved white
 * list, builds a custom action bar and lists all packages, with preset installed packages moved to
 * the top. When there is at least one preset, a sectioned pinned-header list is shown; otherwise a
 * plain list is shown. The Next button stays disabled when the loaded white list is empty. The
 * listener service is bound in setupLists and unbound in onDestroy.
 */
package com.prinevia.cleanexpert.magicshut;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.PinnedHeaderListView;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationWhiteListActivity1 extends Activity {

	RelativeLayout nextLayout;
	TextView nextText;
	List whiteList = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action-bar feature must be requested before setContentView, or requestFeature
		// throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_notificationwhitelist1);

		// Loaded before setupActionBar, which reads its size to decide whether Next is enabled.
		whiteList = NotificationWhiteListManager.getInstance().getWhiteList(getApplication());
		setupActionBar();
		setupLists();
	}

	void setupLists() {

		// ensure the listener service is bound
		NotificationListenerManager.getInstance().bindListenerService(this);

		TextView comments = (TextView) findViewById(R.id.tvComments);
		comments.setText(Html.fromHtml(this.getResources().getString(R.string.nf_whitelist_comments)));

		Typeface type = TypefaceUtil.getTypeface();
		TypefaceUtil.applyTypefaceToViews(type, comments);

		List orginalList = new ArrayList();
		List allPackages = AppDataManager.getInstance().getAllPackages();
		List preInstalledList = NotificationWhiteListManager.getInstance().getPresetInstalled();

		// removeAll drops every entry equal to a preset, and addAll at index 0 puts the presets in
		// front, so no preset appears twice. Example: all = [a, b, c] and preset = [c] gives [c,
		// a, b].
		orginalList.addAll(allPackages);
		orginalList.removeAll(preInstalledList);

		orginalList.addAll(0, preInstalledList);

		PinnedHeaderListView pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		ListView listView = (ListView) findViewById(R.id.normalListView);

		// The two list views share the screen, and exactly one is left visible.
		if(preInstalledList.size() > 0) {
			listView.setVisibility(View.GONE);
			// The adapter also gets the preset count, which is the number of leading entries that
			// are presets.
			pinnedListView.setAdapter(new SectionedWhiteListAdapter(this, orginalList, preInstalledList.size()));
		}
		else {
			pinnedListView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new WhiteListAdapter(this, orginalList));
		}
	}

	void setupActionBar() {
		ActionBar actionBar = this.getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.notificationwhitelist_actionbar);
		View actionBarView = actionBar.getCustomView();
		nextLayout = (RelativeLayout) actionBarView.findViewById(R.id.rl_Next);
		nextText = (TextView) actionBarView.findViewById(R.id.tv_Next);
		LinearLayout backLayout = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
		backLayout.setOnClickListener(new ExitDialogOpener(this));
		nextLayout.setOnClickListener(new NextButtonClickListener(this));

		// This check runs only once, when the action bar is built.
		if(whiteList.size() == 0){//If WhiteList is empty, the NEXT button should be disabled.
			// The grey is fully opaque. Disabling both the text and its container stops the Next
			// click listener set above from firing.
			nextText.setTextColor(Color.argb(0xff, 100, 101, 103));
			nextText.setEnabled(false);
			nextLayout.setEnabled(false);
		}

		TextView titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		Typeface type = TypefaceUtil.getTypeface();
		TypefaceUtil.applyTypefaceToViews(type, titleView);
		TypefaceUtil.applyTypefaceToViews(type, nextText);
	}

	/**
	 * Does not call super, so back never closes the screen directly; ActivityFinishListener
	 * receives the dialog's choice.
	 */
	@Override
	public void onBackPressed() {
		
		CommonDialog dialog = new CommonDialog(NotificationWhiteListActivity1.this);
		dialog.setTitle(getResources().getString(R.string.nf_whitelist_QuietDialog_tittle));
		dialog.setTips(getResources().getString(R.string.nf_whitelist_QuietDialog_content));
		dialog.setOkText(getResources().getString(R.string.nf_whitelist_QuietDialog_ok));
		dialog.setCancelText(getResources().getString(R.string.nf_whitelist_QuietDialog_cancel));
		dialog.setListener(new ActivityFinishListener(this, dialog));
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		AppLogger.logInfo("NotificationWhiteListActivity1", "onDestroy");
		// Pairs with the bind in setupLists so the service connection does not outlive the screen.
		NotificationListenerManager.getInstance().unbindListenerService(this);
		super.onDestroy();
	}
}
