/*
 * Runnable that holds a FloatWindowView reference; its run method has an empty body.
 */
package com.prinevia.cleanexpert.main.view;

class PlaybackRunnable implements Runnable {

	final FloatWindowView owner;

	PlaybackRunnable(FloatWindowView owner) {
		this.owner = owner;
	}

	public void run() {
	}
}
