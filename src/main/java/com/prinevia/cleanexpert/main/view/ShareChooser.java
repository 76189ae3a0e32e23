/*
 * Builds share, invite and feedback intents and lets the user pick the receiving app from a custom
 * grid dialog instead of the system chooser. Each entry point queries the PackageManager for
 * matching activities into resolvedApps. With one match it launches that activity directly, with
 * several it sorts them and calls showChooser, and with none it does nothing. While the dialog is
 * open, ChooserAdapter and ChooserItemClickListener read this object's context, fragment,
 * resolvedApps and appGrid fields. ShareOrder supplies the preference ordering and records each
 * pick.
 */
package com.prinevia.cleanexpert.main.view;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.GuidHelper;
import com.prinevia.cleanexpert.common.util.RomDetector;
import com.prinevia.cleanexpert.common.util.RootUtils;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareChooser {
	private final static String TAG = "CustomChooser";
	// Context
	Context context = null;
	// Fragment
	Fragment fragment = null;
	// app list
	List resolvedApps = null;
	// apps grid
	GridView appGrid = null;

	// constant values for cheating layout params
	private final int SMALL_GRID_HEIGHT_DP = 95;
	private final int ROW_SPACING_DP = 18;
	/**
	 * Lists up to this size fit one short grid. Above twice this size, the grid shows five apps
	 * plus a placeholder.
	 */
	private final int SMALL_LIST_LIMIT = 3;

	/**
	 * constructor
	 */
	public ShareChooser(Context context) {
		this.context = context;
	}

	/**
	 * constructor with fragment, which is used to callback and get
	 * <code>ResultCode<code>
	 */
	public ShareChooser(Context context, Fragment fragment) {
		// The fragment receives activity results; inviteFriends and request-code picks launch
		// through it, so they need this constructor.
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * dp to pixel unit
	 */
	final int dp(int p) {
		// Converts dp to pixels using the display density and truncates the float. Example: dp(95)
		// gives 190 at density 2.0 and 142 at density 1.5.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, p, context.getResources()
						.getDisplayMetrics());
	}

	/**
	 * share app link with customer chooser
	 */
	public void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String shareWordings = context.getResources().getString(
				R.string.share_wording);
		// The share text ends with a percent-encoded referrer query that carries the hashed GUID
		// as its source.
		intent.putExtra(Intent.EXTRA_TEXT, shareWordings
				+ "&referrer=utm_source%3D"
				+ GuidHelper.getHashedGuid() + "%26utm_medium%3Dappinnershared");
		PackageManager pm = context.getPackageManager();
		resolvedApps = pm.queryIntentActivities(intent, 0);		
		if (resolvedApps.size() > 0) {
			// A single match skips the dialog and is reported at once. A pick from the chooser is
			// reported only when the intent carries the request-code extra.
			if (resolvedApps.size() == 1) {
				ActivityInfo info = ((ResolveInfo) resolvedApps.get(0)).activityInfo;
				intent.setComponent(new ComponentName(
						info.applicationInfo.packageName, info.name));
				context.startActivity(intent);
				ReportUtil.reportKeyValue("share_medium",
						info.applicationInfo.packageName);
			} else {
				// Sorting by name first gives apps outside the preference list an alphabetical
				// order, which sortByPreference keeps while pulling preferred apps forward.
				Collections.sort(resolvedApps, new ResolveInfo.DisplayNameComparator(pm));
				new ShareOrder(this).sortByPreference(resolvedApps);
				intent.putExtra("customer_extra_share_medium", "need_report");
				showChooser(intent, resolvedApps, context.getResources()
						.getString(R.string.ShareChooser));
			}
		}
	}	

	/**
	 * invite friends
	 */
	public void inviteFriends(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String inviteWordings = context.getResources().getString(
				R.string.invite_wording);

		intent.putExtra(Intent.EXTRA_TEXT, inviteWordings
				+ "&referrer=utm_source%3D"
				+ GuidHelper.getHashedGuid() + "%26utm_medium%3Dappinnershared");
		// The request code travels as an extra so ChooserItemClickListener can send a chooser pick
		// to fragment.startActivityForResult.
		intent.putExtra("customer_extra_request_code", requestCode);
		PackageManager pm = context.getPackageManager();
		resolvedApps = pm.queryIntentActivities(intent, 0);
		if (resolvedApps.size() > 0) {
			if (resolvedApps.size() == 1) {
				ActivityInfo info = ((ResolveInfo) resolvedApps.get(0)).activityInfo;
				intent.setComponent(new ComponentName(
						info.applicationInfo.packageName, info.name));
				// Needs the fragment from the two-argument constructor.
				fragment.startActivityForResult(intent, requestCode);
				ReportUtil.reportKeyValue("share_medium",
						info.applicationInfo.packageName);
			} else {
				Collections.sort(resolvedApps, new ResolveInfo.DisplayNameComparator(pm));
				new ShareOrder(this).sortByPreference(resolvedApps);
				intent.putExtra("customer_extra_share_medium",
						"need_report");
				showChooser(intent, resolvedApps, context.getResources()
						.getString(R.string.InviteChooser));
			}
		}
	}

	/**
	 * show chooser
	 */
	public void showChooser(Intent intent, List apps, CharSequence title) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(wmlp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.custom_chooser);
		dialog.setCancelable(true);
		// set title
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		tvTitle.setTypeface(TypefaceUtil.getTypeface());
		appGrid = (GridView) dialog.findViewById(R.id.gridView1);
		// re-set the apps shown in grid
		List shownApps = new ArrayList();
		// Example: 3 apps are all shown in a dp(95) grid, 5 apps are all shown at dp(190), and 9
		// apps show the first five plus a placeholder at dp(190).
		if (apps.size() <= SMALL_LIST_LIMIT) {
			appGrid.getLayoutParams().height = dp(SMALL_GRID_HEIGHT_DP);
			shownApps.addAll(apps);
		} else if (apps.size() > (SMALL_LIST_LIMIT * 2)) {
			// The click listener later appends owner.resolvedApps from index 5 onward, so the five
			// shown here must be the first five of that list.
			for (int i = 0; i < (SMALL_LIST_LIMIT * 2 - 1); i++)
				shownApps.add(apps.get(i));
			// placeholder item without activity info acts as the "more" entry
			ResolveInfo more = new ResolveInfo();
			more.activityInfo = null;
			shownApps.add(more);
			appGrid.getLayoutParams().height = dp(SMALL_GRID_HEIGHT_DP * 2);
		} else {
			appGrid.getLayoutParams().height = dp(SMALL_GRID_HEIGHT_DP * 2);
			shownApps.addAll(apps);
		}

		// shownApps is a fresh list, so the adapter can add and remove items without changing
		// resolvedApps.
		ChooserAdapter adapter = new ChooserAdapter(this,
				context.getPackageManager(), dialog.getLayoutInflater(), shownApps);
		appGrid.setAdapter(adapter);
		appGrid.setOnItemClickListener(new ChooserItemClickListener(this,
				adapter, dialog, intent));
		dialog.show();
	}

	/**
	 * send feedback
	 */
	public void sendFeedback(FeedbackType type) {
		// The version reads versionName.versionCode, for example 2.1 and 45 give 2.1.45; it stays
		// empty if the package lookup fails.
		StringBuilder app_version = new StringBuilder();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			app_version.append(info.versionName);
			app_version.append(".");
			app_version.append(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		StringBuilder os_version = new StringBuilder(Build.VERSION.RELEASE);
		StringBuilder device_model = new StringBuilder(Build.MODEL);
		StringBuilder device_name = new StringBuilder(Build.DEVICE);
		boolean isRoot = RootUtils.isRooted(context);
		String romVersion = RomDetector.getRom(context);
		String appId = GuidHelper.getGuid();
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		StringBuilder subText = new StringBuilder();
		// NORMAL builds the subject from the version; AR and any other type, here LAB, use string
		// resources.
		if (type == FeedbackType.NORMAL) {
			subText = new StringBuilder("CloseApp Version ").append(app_version)
					.append(" Feedback");
		} else if (type == FeedbackType.AR) {
			subText.append(context.getResources().getString(
					R.string.FeedbackARSubject));
		} else {
			subText.append(context.getResources().getString(
					R.string.FeedbackLabTitle));
		}

		StringBuilder wording = new StringBuilder();
		if (type == FeedbackType.NORMAL) {
			wording.append(context.getResources().getString(
					R.string.FeedbackWording));
		} else if (type == FeedbackType.AR) {
			wording.append(context.getResources().getString(
					R.string.FeedbackWordingAR));
		} else {
			wording.append(context.getResources().getString(
					R.string.FeedbackWordingLab));
		}

		// Below the split line, the body lists device, model, OS, app id, version, language, root
		// flag and ROM, one per line.
		wording.append(context.getResources().getString(
				R.string.FeedbackSplitline));
		wording.append("Device:").append(device_name + "\n");
		wording.append("Model:").append(device_model + "\n");
		wording.append("OS Version:").append(os_version + "\n");
		wording.append("App Id:").append(appId + "\n");
		wording.append("App Version:").append(app_version + "\n");
		wording.append("Language:").append(lang + "\n");
		wording.append("isRoot:").append(isRoot + "\n");
		wording.append("Rom:").append(romVersion + "\n");

		String feedbackText = wording.toString();
		String emailAddress = context.getResources().getString(
				R.string.FeedbackEmailAddress);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		intent.putExtra(Intent.EXTRA_SUBJECT, subText.toString());
		intent.putExtra(Intent.EXTRA_TEXT, feedbackText);
		intent.setType("text/plain");
		// The packed logs are attached as a file URI only when the file exists; otherwise the
		// email is sent without an attachment.
		File attachment = AppLogger.getInstance().packLogs();
		if (null != attachment && attachment.exists()) {
			Uri uri = Uri.fromFile(attachment);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			AppLogger.logInfo(TAG, "Email send AccessoryFile is null");
		}
		Uri uri = Uri.parse(context.getResources().getString(
				R.string.FeedbackEmail));
		// Mail apps are found by resolving a SENDTO intent for the feedback email URI, but the
		// chosen app receives the SEND intent built above, with its subject, body and attachment.
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
		resolvedApps = packageManager.queryIntentActivities(mailIntent, 0);
		if (resolvedApps.size() > 0) {
			if (resolvedApps.size() == 1) {
				ActivityInfo info = ((ResolveInfo) resolvedApps.get(0)).activityInfo;
				intent.setComponent(new ComponentName(
						info.applicationInfo.packageName, info.name));
				context.startActivity(intent);
			} else {
				Collections.sort(resolvedApps, new ResolveInfo.DisplayNameComparator(packageManager));
				// There is no preference sort and no request code here, so a pick is launched with
				// context.startActivity.
				showChooser(intent, resolvedApps, context.getResources()
						.getString(R.string.EmailChooser));
			}
		}

	}
}
