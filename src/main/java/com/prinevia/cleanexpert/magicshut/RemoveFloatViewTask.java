/*
 * Runnable that removes the owner's shutOkWindow from the window manager and clears the field; it
 * returns early while the view or the context is null.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.WindowManager;

class RemoveFloatViewTask implements Runnable{
	
	final MagicWindowManager owner;
	
	RemoveFloatViewTask(MagicWindowManager mwm) {
		this.owner = mwm;
	}
	
	@Override
	public void run() {
		if(owner.shutOkWindow==null || owner.context == null) return;
		WindowManager windowManger = owner.getWindowManager(owner.context);
		if(windowManger != null) {
			windowManger.removeView(owner.shutOkWindow);
			owner.shutOkWindow = null;
		}
	}
}
