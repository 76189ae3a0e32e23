/*
 * Button handler that clears the result text, then reports one invite for the hashed app id and
 * the fid typed into the two fields of a OneKeyUnlockPocketshut screen.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.view.View;

class SendFidClickListener implements View.OnClickListener
{
	
	final OneKeyUnlockPocketshut activity;
	
	SendFidClickListener(final OneKeyUnlockPocketshut pocketshut)
	{
		activity = pocketshut;
	}

	@Override
	public void onClick(View v) {
		activity.resultView.setText("");
		String hashedAppId = activity.hashedAppIdEdit.getEditableText().toString();
		String fid = activity.fidEdit.getEditableText().toString();
		if (fid != null)
		{
			PocketShutManager.reportInvite(hashedAppId,fid, activity);
		}
		else
		{
			activity.resultView.setText("send fid failed");
		}
	}
}
