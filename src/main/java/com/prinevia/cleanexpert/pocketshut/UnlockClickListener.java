/*
 * Button handler that clears the result text, then reports three invites, with ids "1", "2" and
 * "3" in that order, for the hashed app id typed on a OneKeyUnlockPocketshut screen.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.view.View;

class UnlockClickListener implements View.OnClickListener
{
	
	final OneKeyUnlockPocketshut activity;
	
	UnlockClickListener(final OneKeyUnlockPocketshut pocketshut)
	{
		activity = pocketshut;
	}

	@Override
	public void onClick(View v) {
		activity.resultView.setText("");
		String hashedAppId = activity.hashedAppIdEdit.getEditableText().toString();
		if (hashedAppId != null)
		{
			PocketShutManager.reportInvite(hashedAppId,"1", activity);
			PocketShutManager.reportInvite(hashedAppId,"2", activity);
			PocketShutManager.reportInvite(hashedAppId,"3", activity);
		}
		else
		{
			activity.resultView.setText("onekey failed");
		}
	}
}
