package com.prinevia.cleanexpert.pocketshut;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.TitleDialog;

/**
 * Offers pocket shut for sale, with a link to the invite page as the free route. A purchase ends
 * like InviteFragment's: the device admin request, then the settings fragment.
 */
public class PocketShutPayFragment extends Fragment implements View.OnClickListener,
		ActivityResultHandler {

	/**
	 * Set only by PocketShutPayIabListener. Until setup reports, a buy tap shows the
	 * not-supported toast.
	 */
	boolean billingSupported;
	IabPocketShutHelper billingHelper;
	InventoryCallback queryListener = new PayInventoryListener(this);
	TextView priceText;
	private Typeface typeface;

	private void initViews(View rootView) {
		// 设置字体
		typeface = TypefaceUtil.getTypeface();
		if (typeface != null) {
			TypefaceUtil
					.applyTypefaceToGroup(typeface, (ViewGroup) rootView);
		}
		priceText = (TextView) rootView.findViewById(R.id.tv_price);
		rootView.findViewById(R.id.btn_pay).setOnClickListener(this);
		rootView.findViewById(R.id.tv_goto_invite).setOnClickListener(this);
	}

	/**
	 * The setup outcome arrives through PocketShutPayIabListener, which then queries the price.
	 */
	private void initBillingHelper() {
		billingHelper = new IabPocketShutHelper(getActivity());
		billingHelper.startSetup2(new PocketShutPayIabListener(this));
	}

	/**
	 * The same steps as InviteFragment.showActivateFragment.
	 */
	private void showActivateFragment() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		ActivateFragment activateFragment = new ActivateFragment();
		transaction.add(R.id.layout_pocketshut, activateFragment);
		transaction.show(activateFragment);
		transaction.remove(this);
		transaction.commit();
	}

	/**
	 * The same steps as InviteFragment.showActivatedState.
	 */
	private void showActivatedState() {
		new TitleDialog(getActivity()).showDialog(getResources().getString(
				R.string.pocketshut_active_suc_tittle),
				R.layout.custom_dialog_activate_suc);

		PocketShutController.enablePocketShut(getActivity());

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		PocketShutSettingFragment settingFragment = new PocketShutSettingFragment();
		transaction.add(R.id.layout_pocketshut, settingFragment);
		transaction.show(settingFragment);
		transaction.remove(this);
		transaction.commit();
	}

	/**
	 * Replaces this page with the invite page. The "Invite" tag lets PocketShutActivity forward
	 * activity results to it and show the update icon.
	 */
	private void showInviteFragment() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		InviteFragment inviteFragment = new InviteFragment();
		transaction.add(R.id.layout_pocketshut, inviteFragment, "Invite");
		transaction.show(inviteFragment);
		transaction.remove(this);
		transaction.commit();
	}

	/**
	 * The same steps as InviteFragment.onPurchaseSucceeded.
	 */
	final void onPurchaseSuccess() {
		// 统计充值成功
		ReportUtil.reportKey("BuySucc");
		PocketShutManager.setPaid(getActivity(), true);
		if (!PocketShutController.isAdminActive(getActivity())) {
			showActivateFragment();
		} else {
			showActivatedState();
		}
	}

	// 购买按钮调用的接口
	private void startPurchase() {

		// 统计点击充值
		ReportUtil.reportKey("ClickBuy");
		// After onDestroy the helper is null, and a tap only sends the report.
		if (billingHelper != null) {
			if (!billingSupported) {
				Resources resources = getActivity()
						.getResources();
				Toast.makeText(
						getActivity().getApplicationContext(),
						resources.getString(R.string.billing_not_support),
						Toast.LENGTH_LONG).show();
			} else {
				billingHelper.purchase2(getActivity(), new PurchaseResultHandler(this));
			}
		}
	}

	@Override
	public boolean handleActivityResult2(int requestCode, int resultCode,
			Intent data) {
		AppLogger.logDebug("PocketShutPayFragment", "handleActivityResult(" + requestCode + ","
				+ resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (billingHelper != null
				&& billingHelper.handleActivityResult(requestCode, resultCode,
						data)) {
			AppLogger.logDebug("PocketShutPayFragment", "onActivityResult handled by IABUtil.");
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_goto_invite) {
			showInviteFragment();
		} else {
			startPurchase();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.logInfo("PocketShutPayFragment", "onCreateView Enter");
		View rootView = inflater.inflate(R.layout.fragment_pocketshut_pay,
				container, false);
		// Views first: the billing stand-in reports the price during setup.
		initViews(rootView);

		// Billing part
		initBillingHelper();

		return rootView;
	}

	@Override
	public void onDestroy() {
		AppLogger.logDebug("PocketShutPayFragment", "Destroying helper.");
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		super.onDestroy();
	}
}
