/*
 * Timer task that, on each tick, calls adjustVolume with a step of 1 on the view's media player,
 * cancelling and purging its timer once volumePercent reaches 100.
 */
package com.prinevia.cleanexpert.main.view;

import java.util.Timer;
import java.util.TimerTask;

class FadeInTask extends TimerTask {

	final FloatWindowView view;
	final Timer timer;

	FadeInTask(FloatWindowView view, Timer timer) {
		this.view = view;
		this.timer = timer;
	}

	public void run() {
		if (this.view.volumePercent >= 100) {
			this.timer.cancel();
			this.timer.purge();
		}

		this.view.adjustVolume(this.view.mediaPlayer, 1);
	}
}
