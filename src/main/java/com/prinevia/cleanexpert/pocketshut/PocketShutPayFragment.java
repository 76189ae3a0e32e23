/*
 * Pay page for pocket shut. The billing helper lives from onCreateView until onDestroy. Activity
 * results reach it only through handleActivityResult2, which reports whether the helper used the
 * result. The pay button hands the helper, the support flag and a PurchaseResultHandler to
 * InviteFragment.startPurchase.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

/**
 * Offers pocket shut for sale, with a link to the invite page as the free route. Buying, and the
 * end of a purchase (the device admin request, then the settings fragment), go through
 * InviteFragment's steps.
 */
public class PocketShutPayFragment extends Fragment implements View.OnClickListener,
		ActivityResultHandler {

	/**
	 * Set only by PocketShutPayIabListener. Until setup reports, a buy tap shows the
	 * not-supported toast.
	 */
	boolean billingSupported;
	/**
	 * Created in onCreateView and null again after onDestroy.
	 */
	IabPocketShutHelper billingHelper;
	/**
	 * Writes into priceText, so it must not report before onCreateView has set that field.
	 */
	InventoryCallback queryListener = new PayInventoryListener(this);
	/**
	 * null until onCreateView runs.
	 */
	TextView priceText;

	/**
	 * Replaces this page with the invite page. The "Invite" tag lets PocketShutActivity forward
	 * activity results to it and show the update icon.
	 */
	private void showInviteFragment() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		InviteFragment inviteFragment = new InviteFragment();
		// The add and remove(this) share one transaction, so the two pages are swapped in a single
		// step.
		transaction.add(R.id.layout_pocketshut, inviteFragment, "Invite");
		transaction.show(inviteFragment);
		transaction.remove(this);
		// commit only schedules the change; the swap happens later on the main thread.
		transaction.commit();
	}

	/**
	 * ActivateFragment gets its default layout (view type 1).
	 */
	final void onPurchaseSuccess() {
		InviteFragment.onPurchaseSucceeded(this, 1);
	}

	@Override
	public boolean handleActivityResult2(int requestCode, int resultCode,
			Intent data) {
		// false without a helper, before the view exists or after onDestroy, so the caller can
		// handle the result elsewhere.
		return billingHelper != null
				&& billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Only the invite link is checked by id; any other view using this listener, here the pay
		// button, starts a purchase.
		if (v.getId() == R.id.tv_goto_invite) {
			showInviteFragment();
		} else {
			InviteFragment.startPurchase(this, billingHelper, billingSupported,
					new PurchaseResultHandler(this));
		}
	}

	/**
	 * The views come first: the billing client reports the price during setup, through
	 * PocketShutPayIabListener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.logInfo("PocketShutPayFragment", "onCreateView Enter");
		View rootView = inflater.inflate(R.layout.fragment_pocketshut_pay,
				container, false);
		Typeface typeface = TypefaceUtil.getTypeface();
		// With no typeface, the layout's default fonts stay.
		if (typeface != null) {
			TypefaceUtil.applyTypefaceToGroup(typeface, (ViewGroup) rootView);
		}
		priceText = (TextView) rootView.findViewById(R.id.tv_price);
		rootView.findViewById(R.id.btn_pay).setOnClickListener(this);
		rootView.findViewById(R.id.tv_goto_invite).setOnClickListener(this);

		// A new helper is made each time the view is created.
		billingHelper = new IabPocketShutHelper(getActivity());
		billingHelper.startSetup2(new PocketShutPayIabListener(this));
		return rootView;
	}

	/**
	 * Clearing the helper makes later buy taps and activity results do nothing.
	 */
	@Override
	public void onDestroy() {
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		// The helper is disposed before the fragment's own teardown runs.
		super.onDestroy();
	}
}
