/*
 * Runnable that, when run, makes NotificationGuideActivity show its buttons; it does not close the
 * activity.
 */
package com.prinevia.cleanexpert.magicshut;

class GuideActivityCloseTask implements Runnable{
	final NotificationGuideActivity activity;

	GuideActivityCloseTask(NotificationGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() { 
		activity.showButtons();
	}
}
