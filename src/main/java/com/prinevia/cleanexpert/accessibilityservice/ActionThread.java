/*
 * Runs a loop that drains the owner's pending accessibility events. It waits on its own monitor
 * while the queue is empty, and SleepAccessibility wakes it with notify after adding an event.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import com.prinevia.cleanexpert.common.util.AppLogger;

class ActionThread extends Thread {
	final SleepAccessibility owner;

	ActionThread(SleepAccessibility owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		 while(true) {
		      synchronized(this) {
		          try {
		            if(this.owner.pendingEvents.size() == 0) {
		              AppLogger.logVerbose("SleepAccessibilityImp", "ActionThread:waiting event");
		              this.wait();
		              AppLogger.logVerbose("SleepAccessibilityImp", "ActionThread:wait event success");
		            }
		          } catch(InterruptedException e) {
		            e.printStackTrace();
		          }
		      }

		      // Called on every pass, even after a wake with an empty queue; processKillEvent then
		      // returns false and the loop goes back to waiting.
		      this.owner.processKillEvent();
		    }
	}
}
