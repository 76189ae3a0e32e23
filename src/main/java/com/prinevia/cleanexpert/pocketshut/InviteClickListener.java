/*
 * Routes a tap on the pay text to InviteFragment.startPurchase, which runs the shared purchase
 * flow.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.view.View;

class InviteClickListener implements View.OnClickListener {
	final InviteFragment invitePage;

	InviteClickListener(final InviteFragment fragment) {
		invitePage = fragment;
	}

	@Override
	public void onClick(View v) {
		invitePage.startPurchase();
	}

}
