/*
 * Timer task that sends an empty message with code 123 to the owner's snowController each time it
 * runs.
 */
package com.prinevia.cleanexpert.main.view;

import java.util.TimerTask;

class RedrawTask extends TimerTask {

	final FloatWindowView owner;

	RedrawTask(FloatWindowView owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.snowController.sendEmptyMessage(123);
	}
}
