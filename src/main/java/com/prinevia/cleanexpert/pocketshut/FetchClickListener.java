/*
 * Button handler for a OneKeyUnlockPocketshut screen: it clears the screen's result text, then
 * asks it to send a "get" request with the application context.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.view.View;

class FetchClickListener implements View.OnClickListener
{
	
	final OneKeyUnlockPocketshut activity;
	FetchClickListener(final OneKeyUnlockPocketshut pocketshut)
	{
		activity = pocketshut;
	}

	@Override
	public void onClick(View v) {
		activity.resultView.setText("");
		activity.sendRequest(activity.getApplicationContext(), "get");
	}
}
