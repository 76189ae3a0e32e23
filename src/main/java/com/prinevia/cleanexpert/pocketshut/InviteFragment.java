/*
 * Runs the invite page, which unlocks pocket shut either through sharing with friends or through
 * payment. A stored invite count drives updateInviteProgress. Below three invites, it shows one
 * tip per step and taps open the share chooser; at three or more, taps request device admin or go
 * to the activated state. Billing is set up in onCreateView and disposed in onDestroy, and the buy
 * path runs through startPurchase to onPurchaseSucceeded. onActivityResult counts returns from
 * sharing (code 0) and finishes activation once admin is granted (code 1).
 */
package com.prinevia.cleanexpert.pocketshut;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.ShareChooser;
import com.prinevia.cleanexpert.main.view.TitleDialog;

public class InviteFragment extends Fragment implements View.OnClickListener,
		ActivityResultHandler {

	// The helper object
	IabPocketShutHelper billingHelper;

	// Intent request code for inviting friends
	private static int inviteRequestCode = 0;
	/**
	 * Request code for the add-admin screen; it must differ from the invite code 0 so that
	 * onActivityResult can tell the two results apart.
	 */
	private static int adminRequestCode = 1;

	// 邀请好友次数
	private int shareCount = 0;

	/**
	 * Set only by InviteIabListener. It stays false until setup reports, so a purchase tapped before
	 * then shows the not-supported toast.
	 */
	protected boolean iabReady;
	private Typeface typeface;
	private AlphaAnimation glowAnimation;

	/**
	 * Half-second fade-in for the tips bubble; fillAfter keeps the bubble opaque after the
	 * animation ends.
	 */
	private AlphaAnimation fadeInAnimation;
	ImageButton inviteButton;
	ImageView glowView;
	ImageView smileView1;
	ImageView smileView2;
	ImageView smileView3;
	View tipsLayout;
	TextView tipsText;
	TextView inviteText;
	/**
	 * Tip texts indexed by invite count; updateInviteProgress reads entries 0 to 2, so the
	 * resource array needs at least three.
	 */
	String[] tipsArray;
	private TextView payText;

	/**
	 * Handed to the billing helper in initBillingHelper to receive the setup outcome.
	 */
	private SetupCallback setupListener = new InviteIabListener(this);

	/**
	 * On a successful purchase this leads to onPurchaseSucceeded(this, 2); failures do nothing.
	 */
	private PurchaseCallback purchaseListener = new PurchaseListener(this);

	/**
	 * Opens the system add-admin screen for this app's admin component; the answer comes back to
	 * onActivityResult under requestCode.
	 */
	private void startAddAdminActivity(int requestCode) {
		AppLogger.logInfo("PocketShutInviteFragment", "start addAdminActivity");
		Intent intent = new Intent();
		intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
				PocketShutController.getAdminComponent(getActivity()));
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Marks the page as visited and reads the saved invite count before the views are looked up,
	 * so updateInviteProgress at the end already sees that count.
	 */
	private void initViews(View rootView) {
		PocketShutManager.setInviteVisited(getActivity(), true);
		shareCount = PocketShutManager.getInviteCount(getActivity());
		inviteButton = (ImageButton) rootView
				.findViewById(R.id.btn_invite);
		glowView = (ImageView) rootView.findViewById(R.id.iv_Glow);
		smileView1 = (ImageView) rootView
				.findViewById(R.id.iv_Smile1);
		smileView2 = (ImageView) rootView
				.findViewById(R.id.iv_Smile2);
		smileView3 = (ImageView) rootView
				.findViewById(R.id.iv_Smile3);
		tipsLayout = rootView.findViewById(R.id.rl_invitetips);
		tipsText = (TextView) rootView
				.findViewById(R.id.tv_invitetips);
		inviteText = (TextView) rootView
				.findViewById(R.id.tv_invite);
		tipsArray = getResources().getStringArray(R.array.pocketshut_invited_tips);
		payText = (TextView) rootView.findViewById(R.id.tv_pay);

		// 设置字体
		typeface = TypefaceUtil.getTypeface();
		if (typeface != null) {
			TypefaceUtil
					.applyTypefaceToGroup(typeface, (ViewGroup) rootView);
		}

		// Built before updateInviteProgress, which starts it for counts below three.
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setFillAfter(true);

		updateInviteProgress();
	}

	/**
	 * Enables pocket shut and replaces the page with a new settings fragment. Unlike
	 * ActivateFragment, the page is removed, not hidden. PocketShutPayFragment ends here too.
	 */
	private static void showActivatedState(Fragment page) {
		// Both the dialog and the enable call use the page's activity and resources, so the page
		// must still be attached; Fragment.getResources throws otherwise.
		new TitleDialog(page.getActivity()).showDialog(page.getResources().getString(
				R.string.pocketshut_active_suc_tittle),
				R.layout.custom_dialog_activate_suc);

		PocketShutController.enablePocketShut(page.getActivity());

		FragmentTransaction transaction = page.getFragmentManager()
				.beginTransaction();
		PocketShutSettingFragment settingFragment = null;
		if (settingFragment == null) {
			settingFragment = new PocketShutSettingFragment();
		}
		if (!settingFragment.isAdded()) {
			transaction.add(R.id.layout_pocketshut, settingFragment);
		}
		transaction.show(settingFragment);
		transaction.remove(page);
		transaction.commit();
	}

	/**
	 * Adds one to the count stored under "pocketshut_invite_count", starting from 0 when absent;
	 * shareCount and the views are not updated here.
	 */
	private void recordInviteCount() {
		int inviteCount = Preferences.getInt(getActivity(),
				"pocketshut_invite_count", 0);
		inviteCount++;

		Preferences.putInt(getActivity(), "pocketshut_invite_count",
				inviteCount);
	}

	/**
	 * Setup starts right away and reports its outcome to setupListener.
	 */
	private void initBillingHelper() {
		billingHelper = new IabPocketShutHelper(getActivity());
		billingHelper.startSetup2(setupListener);

	}

	/**
	 * viewType goes to ActivateFragment as "ArgumentKey": 2 picks its layout for a purchase on the
	 * invite page, 1 its default one.
	 */
	private static void showActivateFragment(Fragment page, int viewType) {
		// A new ActivateFragment receives viewType under "ArgumentKey" and takes the page's place
		// in R.id.layout_pocketshut; the page is removed in the same commit.
		FragmentTransaction transaction = page.getFragmentManager()
				.beginTransaction();
		ActivateFragment activateFragment = null;
		if (activateFragment == null) {
			activateFragment = new ActivateFragment();
		}
		Bundle arguments = new Bundle();
		arguments.putInt("ArgumentKey", viewType);
		activateFragment.setArguments(arguments);
		if (!activateFragment.isAdded()) {
			transaction.add(R.id.layout_pocketshut, activateFragment);
		}
		transaction.show(activateFragment);
		transaction.remove(page);
		transaction.commit();
	}

	final void onPurchaseSucceeded() {
		onPurchaseSucceeded(this, 2);
	}

	/**
	 * Records payment first. Without admin rights it shows ActivateFragment to request them;
	 * otherwise it goes straight to the activated state. PocketShutPayFragment's purchase ends
	 * here too.
	 */
	static void onPurchaseSucceeded(Fragment page, int activateViewType) {
		// 统计充值成功
		ReportUtil.reportKey("BuySucc");
		// Paid is saved before any page switch, so it is kept even if admin rights are later
		// refused.
		PocketShutManager.setPaid(page.getActivity(), true);
		// Example: with admin not yet granted and activateViewType 2, ActivateFragment opens with
		// its invite layout; with admin already active, the dialog, enable call and settings page
		// follow at once.
		if (!PocketShutController.isAdminActive(page.getActivity())) {
			showActivateFragment(page, activateViewType);
		} else {
			showActivatedState(page);
		}
	}

	/**
	 * Rebinds the click handlers and picks one of four states from shareCount; a count below 0 is
	 * treated like 0.
	 */
	public void updateInviteProgress() {
		inviteButton.setOnClickListener(this);
		payText.setOnClickListener(new InviteClickListener(this));
		// 0 invites: all three smileys and the invite button open the share chooser, and only this
		// first tip is parsed as HTML.
		if (shareCount <= 0) {
			smileView1.setOnClickListener(this);
			smileView2.setOnClickListener(this);
			smileView3.setOnClickListener(this);
			tipsText.setBackgroundResource(R.drawable.friends_0_activated);
			tipsText.setText(Html.fromHtml(tipsArray[0]));
			tipsLayout.startAnimation(fadeInAnimation);
		} else if (1 == shareCount) {
			smileView1.setImageResource(R.drawable.activated);
			smileView1.setOnClickListener(null);
			smileView2.setOnClickListener(this);
			smileView3.setOnClickListener(this);
			tipsText.setBackgroundResource(R.drawable.friends_1_activated);
			tipsText.setText(tipsArray[1]);
			tipsText.setGravity(Gravity.CENTER);
			tipsLayout.startAnimation(fadeInAnimation);
		} else if (2 == shareCount) {
			smileView1.setImageResource(R.drawable.activated);
			smileView1.setOnClickListener(null);
			smileView2.setImageResource(R.drawable.activated);
			smileView2.setOnClickListener(null);
			smileView3.setOnClickListener(this);
			tipsText.setBackgroundResource(R.drawable.friends_2_activated);
			tipsText.setText(tipsArray[2]);
			inviteText.setText(getResources().getString(
					R.string.btn_pocketshut_invitelast));
			tipsText.setGravity(Gravity.CENTER);
			tipsLayout.startAnimation(fadeInAnimation);
		} else if (3 <= shareCount) {
			smileView1.setImageResource(R.drawable.activated);
			smileView1.setOnClickListener(null);
			smileView2.setImageResource(R.drawable.activated);
			smileView2.setOnClickListener(null);
			smileView3.setImageResource(R.drawable.activated);
			smileView3.setOnClickListener(null);
			tipsLayout.clearAnimation();
			tipsLayout.setVisibility(View.INVISIBLE);
			inviteText.setText(getResources().getString(
					R.string.btn_pocketshut_activate));
			payText.setVisibility(View.INVISIBLE);

			startGlowAnimation();
		}
	}

	// below goes In-app Billing Helper part
	@Override
	public boolean handleActivityResult2(int requestCode, int resultCode,
			Intent data) {
		AppLogger.logDebug("PocketShutInviteFragment", "handleActivityResult(" + requestCode + ","
				+ resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (billingHelper != null
				&& billingHelper.handleActivityResult(requestCode, resultCode,
						data)) {
			AppLogger
					.logDebug("PocketShutInviteFragment", "onActivityResult handled by IABUtil.");
			return true;
		}
		// Reached when the helper is null, as after onDestroy, or when it did not handle this
		// request.
		return false;

	}

	// 购买按钮调用的接口
	protected void startPurchase() {
		startPurchase(this, billingHelper, iabReady, purchaseListener);
	}

	/**
	 * PocketShutPayFragment's buy button comes here too, with its own helper, setup outcome and
	 * callback.
	 */
	static void startPurchase(Fragment page, IabPocketShutHelper billingHelper, boolean iabReady,
			PurchaseCallback purchaseListener) {

		// 统计点击充值
		ReportUtil.reportKey("ClickBuy");
		// A null helper, as after onDestroy, makes the tap do nothing beyond the report; a helper
		// that is not ready shows the not-supported toast instead of buying.
		if (billingHelper != null) {
			if (iabReady == false) {
				Resources resources = page.getActivity()
						.getResources();
				Toast.makeText(
						page.getActivity().getApplicationContext(),
						resources.getString(R.string.billing_not_support),
						Toast.LENGTH_LONG).show();
			} else {
				// The outcome arrives later at purchaseListener, not as a return value.
				billingHelper.purchase2(page.getActivity(), purchaseListener);
			}
		}
	}

	void startGlowAnimation() {
		if (glowAnimation == null) {
			// Fades 1 to 0 over 1000 ms and back, repeating until stopGlowAnimation; the animation
			// is built once and reused.
			glowAnimation = new AlphaAnimation(1, 0);
			glowAnimation.setDuration(1000);
			glowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			glowAnimation.setRepeatMode(Animation.REVERSE);
			glowAnimation.setRepeatCount(Animation.INFINITE);
		}
		if (null != glowView) {
			glowView.setVisibility(View.VISIBLE);
			glowView.startAnimation(glowAnimation);
		}
	}

	/**
	 * Called before leaving the page when admin is granted; onDestroy here does not call it.
	 */
	void stopGlowAnimation() {
		if (null != glowView) {
			glowView.clearAnimation();
			glowView.setVisibility(View.INVISIBLE);
		}
		if (null != glowAnimation) {
			glowAnimation.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.logInfo("PocketShutInviteFragment", "onActivityResult Enter:requestCode="
				+ requestCode + " resultCode=" + resultCode + " data=" + data);

		// Each return from the share chooser counts as one invite, whatever the resultCode.
		if (inviteRequestCode == requestCode) {
			recordInviteCount();
		}

		// If the user declines admin, nothing happens and the glow keeps running, so the user can
		// tap again.
		if (adminRequestCode == requestCode) {
			if (PocketShutController.isAdminActive(getActivity())) {
				stopGlowAnimation();
				showActivatedState(this);
			}
		}

	}

	@Override
	public void onClick(View v) {
		AppLogger.logInfo("PocketShutInviteFragment", "onClick mShareSuccessedCount=" + shareCount);

		// Example: shareCount 3 without admin opens the add-admin screen with code 1, and with
		// admin it goes straight to the activated state. Below 3, every view bound to this
		// listener opens the share chooser.
		if (3 <= shareCount) {
			if (!PocketShutController.isAdminActive(getActivity())) {
				startAddAdminActivity(adminRequestCode);

			} else {
				showActivatedState(this);
			}
			ReportUtil.reportKeyValue("pocketshut_qulification", PocketShutManager.getQualification(getActivity()).toString());
			ReportUtil.reportKey("ClickPocketShutActivate");

		} else {

			// The chooser gets request code 0, the code that onActivityResult counts as an invite.
			new ShareChooser(getActivity(), this)
					.inviteFriends(inviteRequestCode);

			ReportUtil.reportKey("ClickInvite");
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.logInfo("PocketShutInviteFragment", "onCreateView Enter");
		View rootView = inflater.inflate(R.layout.fragment_pocketshut_invite,
				container, false);
		// Views come first, because updateInviteProgress inside initViews reads the view fields;
		// billing follows.
		initViews(rootView);

		// Billing part
		initBillingHelper();

		return rootView;
	}

	@Override
	public void onDestroy() {
		AppLogger.logDebug("PocketShutInviteFragment", "Destroying helper.");
		// Disposing and nulling the helper makes later purchase taps and handleActivityResult2
		// calls skip billing.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		super.onDestroy();
	}
}
