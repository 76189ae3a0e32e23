/*
 * Timer task that steps the view's volume by -1 on each tick through adjustVolume. Once
 * volumePercent drops to 0 or below, it stops a playing player and cancels its timer.
 */
package com.prinevia.cleanexpert.main.view;

import java.util.Timer;
import java.util.TimerTask;

class FadeOutTask extends TimerTask {

	final FloatWindowView view;
	final Timer timer;

	FadeOutTask(FloatWindowView view, Timer timer) {
		this.view = view;
		this.timer = timer;
	}

	public void run() {
		if (this.view.volumePercent <= 0) {
			if (this.view.mediaPlayer.isPlaying()) {
				this.view.mediaPlayer.stop();
			}

			this.timer.cancel();
			this.timer.purge();
		}

		this.view.adjustVolume(this.view.mediaPlayer, -1);
	}
}
