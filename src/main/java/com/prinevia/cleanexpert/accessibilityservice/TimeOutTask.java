/*
 * Broadcasts the timeout action when startTimeOutAlarm's delay elapses; nothing is sent if the
 * owner has no service or if cancel(true) interrupted the task's thread.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import android.content.Intent;

class TimeOutTask implements java.lang.Runnable {
	final SleepAccessibility owner;

	TimeOutTask(SleepAccessibility owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		   if((this.owner.service != null) && (!Thread.interrupted()))
		    {
		      this.owner.service.sendBroadcast(new Intent("com.prinevia.cleanexpert.accessibilityservice.ACTION_TIME_OUT"));
		    }

	}
}
