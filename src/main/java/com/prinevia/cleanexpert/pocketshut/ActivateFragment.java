/*
 * Shows the page that asks the user to grant device administration for pocket shut, with a pulsing
 * glow over the activate button. A tap reports the click and opens the system add-admin screen
 * with request code 0. onActivityResult checks that code and whether admin is now active. If so,
 * it enables pocket shut, shows a success dialog and hides this page behind a new
 * PocketShutSettingFragment. The "ArgumentKey" argument chooses between two layouts before
 * setupViews wires the views.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.TitleDialog;

public class ActivateFragment extends Fragment implements View.OnClickListener {

	private ImageView glowView;
	/**
	 * Built on the first startGlowAnimation call and reused after that, so repeated starts share
	 * one animation object; stopGlowAnimation cancels it.
	 */
	AlphaAnimation glowAnimation;
	private Typeface typeface;
	private View rootView;

	/**
	 * Needs rootView already inflated, so it runs from onCreateView only after inflation; the cast
	 * below also needs the layout root to be a ViewGroup.
	 */
	private void setupViews() {

		// 设置字体
		typeface = TypefaceUtil.getTypeface();
		if (typeface != null) {
			TypefaceUtil
					.applyTypefaceToGroup(typeface, (ViewGroup) rootView);
		}

		// 激活按钮
		glowView = (ImageView) rootView.findViewById(R.id.iv_Glow);
		ImageButton activateButton = (ImageButton) rootView
				.findViewById(R.id.btn_pocketshut);
		activateButton.setOnClickListener(this);

		startGlowAnimation();
	}

	/**
	 * Request code 0 here is the one onActivityResult matches; changing only one side leaves the
	 * admin result unhandled.
	 */
	private void startAddAdminActivity() {
		AppLogger.logInfo("PocketShutActivateFragment", "start addAdminActivity");
		Intent intent = new Intent();
		intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
				PocketShutController.getAdminComponent(getActivity()));
		startActivityForResult(intent, 0);
	}

	/**
	 * show pocketshut main fragment setting fragment
	 */
	void showMainFragment() {
		// A freshly created settings fragment is added to R.id.layout_pocketshut and shown, while
		// this page is hidden rather than removed, so it stays with the FragmentManager.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		PocketShutSettingFragment settingFragment = null;
		if (settingFragment == null) {
			settingFragment = new PocketShutSettingFragment();
		}
		if (!settingFragment.isAdded()) {
			transaction.add(R.id.layout_pocketshut, settingFragment);
		}
		transaction.show(settingFragment);
		transaction.hide(this);
		transaction.commit();
	}

	void startGlowAnimation() {
		if (glowAnimation == null) {
			// Fades from opaque to transparent over 1000 ms, and REVERSE with INFINITE repeats
			// fades it back, giving a 2-second pulse until stopGlowAnimation.
			glowAnimation = new AlphaAnimation(1, 0);
			glowAnimation.setDuration(1000);
			glowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			glowAnimation.setRepeatMode(Animation.REVERSE);
			glowAnimation.setRepeatCount(Animation.INFINITE);
		}
		// glowView is null until setupViews runs, so a call before onCreateView only builds the
		// animation.
		if (null != glowView) {
			glowView.setVisibility(View.VISIBLE);
			glowView.startAnimation(glowAnimation);
		}
	}

	void stopGlowAnimation() {
		if (null != glowView) {
			// clearAnimation detaches the animation from the view and INVISIBLE hides the glow;
			// cancel then stops the shared animation object.
			glowView.clearAnimation();
			glowView.setVisibility(View.INVISIBLE);
		}
		if (null != glowAnimation) {
			glowAnimation.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.logInfo("PocketShutActivateFragment", "onActivityResult Enter:requestCode="
				+ requestCode + " resultCode=" + resultCode + " data=" + data);
		// Both checks are needed: the code matches the request from startAddAdminActivity, and the
		// admin check covers a user who backs out of the system screen, in which case nothing
		// changes and this page stays.
		if (requestCode == 0 && PocketShutController.isAdminActive(getActivity())) {
			PocketShutController.enablePocketShut(getActivity());
			String title = getResources().getString(
					R.string.pocketshut_activate_tip_tittle);
			String comments;
			// Only the INTRAIL qualification gets the second success text; every other value uses
			// the default one.
			if (Qualification.INTRAIL == PocketShutManager.getQualification(getActivity())) {
				comments = getResources().getString(
						R.string.pocketshut_active_suc_comments_2);
			} else {
				comments = getResources().getString(
						R.string.pocketshut_active_suc_comments);
			}
			new TitleDialog(getActivity()).showDialogWithComments(title,
					comments,
					R.layout.custom_dialog_activate_suc);
			showMainFragment();
		}
	}

	@Override
	public void onClick(View v) {
		// The qualification is reported on every tap, before the admin screen opens, so declined
		// requests are counted too.
		ReportUtil.reportKeyValue("pocketshut_qulification", PocketShutManager.getQualification(getActivity()).toString());
		ReportUtil.reportKey("ClickPocketShutActivate");
		startAddAdminActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.logInfo("PocketShutActivateFragment", "onCreateView Enter");
		// The default is 1, and only an explicit 2 selects the invite layout; any other number
		// falls back to the default. Example: arguments {ArgumentKey=2} inflate
		// fragment_pocketshut_activate_from_invite.
		int viewType = 1;
		Bundle bundle = getArguments();
		if (bundle != null) {
			viewType = bundle.getInt("ArgumentKey",
					1);
		}

		if (2 == viewType) {
			rootView = inflater.inflate(
					R.layout.fragment_pocketshut_activate_from_invite, container,
					false);
		} else {
			rootView = inflater.inflate(
					R.layout.fragment_pocketshut_activate, container, false);
		}
		setupViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		AppLogger.logInfo("PocketShutActivateFragment", "onDestroy Enter");
		super.onDestroy();
		// Stops the endlessly repeating glow once the fragment is destroyed.
		stopGlowAnimation();
	}
}
