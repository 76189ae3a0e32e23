/*
 * Shows a selectable list of apps, split into letter sections, for packages a subclass supplies
 * through getInstalledPackages, and hands the chosen ones back through onPackagesRemoved. onCreate
 * requests the action-bar feature, sets the layout and loads the typeface, then initViews builds
 * and sorts the rows and setupActionBar wires the custom bar. The fields without access modifiers
 * are state shared with the listener classes in this package, which read and change them directly.
 * selectedPackages holds package-name strings and starts empty, so the confirm button starts
 * disabled.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.BadgeView;
import com.prinevia.cleanexpert.main.view.CharacterParser;
import com.prinevia.cleanexpert.main.view.SideBar;
import com.prinevia.cleanexpert.main.view.SortAdapter;
import com.prinevia.cleanexpert.main.view.SortComparator;
import com.prinevia.cleanexpert.main.view.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class AbstractInstalledListActivity extends Activity {
	SortAdapter adapter;
	ListView listView;
	private SideBar sideBar;
	private TextView letterDialog;
	private Typeface typeface;
	private CharacterParser characterParser;
	/**
	 * The same list object is given to the adapter, so InstalledListConfirmListener's in-place
	 * removals show up after notifyDataSetChanged.
	 */
	List sortedItems;
	private SortComparator comparator;
	ImageView confirmButton;
	/**
	 * Package names the user has ticked; InstalledListItemClickListener adds and removes them, and
	 * isSelected checks membership.
	 */
	List selectedPackages = new ArrayList<String>();
	BadgeView badge;

	/**
	 * Pairs labels and packages by index, so packages must be at least as long as labels. The
	 * section is the first character of the converted label, upper-cased: a converted "maps" gives
	 * section "M", while "3dgame" gives "3", which fails the A-Z test and becomes "#".
	 */
	private List buildSortItems(List labels, List packages) {
		List<SortModel> sortModels = new ArrayList<SortModel>();
		for (int i = 0; i < labels.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setTitle((String) labels.get(i));
			sortModel.setPackageName((String) packages.get(i));
			String input = characterParser.convert((String) labels.get(i));
			String sortLetters = "#";
			try {
				sortLetters = input.substring(0, 1).toUpperCase(Locale.US);
			} catch (IndexOutOfBoundsException e) {
				// empty label: section stays "#"
			}
			// Only a single ASCII letter A-Z gets its own section; digits, symbols and other
			// scripts all fall into "#".
			if (sortLetters.matches("[A-Z]")) {
				sortModel.setSection(sortLetters.toUpperCase(Locale.US));
			} else {
				sortModel.setSection("#");
			}
			sortModels.add(sortModel);
		}
		return sortModels;
	}

	private void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_actionbar_installedlist);
		View actionBarCustomView = actionBar.getCustomView();
		LinearLayout doneBtn = (LinearLayout) actionBarCustomView
				.findViewById(R.id.ll_cancel);
		TypefaceUtil.applyTypefaceToGroup(typeface, doneBtn);
		doneBtn.setOnClickListener(new InstalledListBackListener(this));
		TextView tvTitle = (TextView) actionBarCustomView
				.findViewById(R.id.tv_title);
		TypefaceUtil.applyTypefaceToViews(typeface, tvTitle);
	}

	/**
	 * Must run after setContentView, because every view here comes from findViewById, and after
	 * typeface is set, because the adapter and letter dialog use it. Labels are looked up in
	 * package order, so labels[i] belongs to packages[i] when buildSortItems pairs them.
	 */
	public void initViews() {
		characterParser = CharacterParser.getInstance();
		comparator = new SortComparator();
		confirmButton = (ImageView) findViewById(R.id.iv_confirmed);
		// Stays disabled until InstalledListItemClickListener sees a non-empty selection.
		confirmButton.setEnabled(false);
		badge = new BadgeView(this, confirmButton);
		badge.setBadgePosition(2);
		badge.setBackground(getResources().getDrawable(
				R.drawable.shape_badgebubble));
		badge.setTextColor(Color.rgb(67, 169, 254));
		listView = (ListView) findViewById(R.id.sortlistview);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		letterDialog = (TextView) findViewById(R.id.dialog);
		TypefaceUtil.applyTypefaceToViews(typeface, letterDialog);
		sideBar.setTextView(letterDialog);
		confirmButton.setOnClickListener(new InstalledListConfirmListener(this));
		sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(
				this));
		List labels = new ArrayList();
		List packages = getInstalledPackages();
		for (int i = 0; i < packages.size(); i++) {
			labels.add(AppDataManager.getInstance().getAppInfo(
					(String) packages.get(i)).label);
		}
		sortedItems = buildSortItems(labels, packages);
		// Sorted in place before the adapter receives the list, so adapter positions match
		// sortedItems indices, which the click listener relies on.
		Collections.sort(sortedItems, comparator);
		View footView = getLayoutInflater().inflate(R.layout.footerview,
				listView, false);
		// With a footer, ListView wraps the adapter in a HeaderViewListAdapter, which
		// InstalledListItemClickListener unwraps, and the footer takes position
		// sortedItems.size().
		listView.addFooterView(footView);
		adapter = new SortAdapter(this, typeface, sortedItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new InstalledListItemClickListener(this));
	}

	/**
	 * Each returned package name must resolve through AppDataManager.getAppInfo, since initViews
	 * reads its label.
	 */
	public abstract List getInstalledPackages();

	/**
	 * Receives the live selectedPackages list, which InstalledListConfirmListener clears right
	 * after this call, so a subclass must copy anything it keeps.
	 */
	public abstract void onPackagesRemoved(List packages);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logInfo("AbstractIntallListActivity", "onCreate Enter");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_installedlist);
		typeface = TypefaceUtil.getTypeface();
		initViews();
		setupActionBar();
	}

	@Override
	protected void onDestroy() {
		AppLogger.logInfo("AbstractIntallListActivity", "onDestroy Enter");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out-bottom exit animation and still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_bottom_ani);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public boolean isSelected(String packageName) {
		return selectedPackages.contains(packageName);
	}
}
