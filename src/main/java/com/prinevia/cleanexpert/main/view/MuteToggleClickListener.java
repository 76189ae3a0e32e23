/*
 * Click listener that toggles the owner's muted flag, switching the player volume between 1.0 and
 * 0.0 and saving the new state under the "IsSongMute" preference.
 */
package com.prinevia.cleanexpert.main.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;

class MuteToggleClickListener implements View.OnClickListener {

	final FloatWindowView owner;

	MuteToggleClickListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if (this.owner.muted) {
			// Clearing the foreground image lets the animated background set on the next line show
			// through.
			this.owner.volumeIcon.setImageDrawable(null);
			this.owner.volumeIcon.setBackgroundResource(R.anim.volume_ani);
			// The cast relies on the volume_ani resource inflating to an AnimationDrawable.
			AnimationDrawable volumeAnimation = (AnimationDrawable) this.owner.volumeIcon.getBackground();
			volumeAnimation.start();
			this.owner.muted = false;
			this.owner.mediaPlayer.setVolume(1.0F, 1.0F);
			Preferences.putBoolean(this.owner.getContext(), "IsSongMute", false);
		} else {
			this.owner.volumeIcon.setImageResource(R.drawable.audio_mute);
			// The background is cleared so that the static mute image replaces the running volume
			// animation.
			this.owner.volumeIcon.setBackground(null);
			this.owner.muted = true;
			this.owner.mediaPlayer.setVolume(0.0F, 0.0F);
			Preferences.putBoolean(this.owner.getContext(), "IsSongMute", true);
		}

	}
}
