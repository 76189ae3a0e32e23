/*
 * Runnable that creates the owner's NotificationWindow once and adds it as a full-screen system
 * alert window. The view and its LayoutParams live in MagicWindowManager fields, so the owner and
 * other tasks see the same objects.
 */
package com.prinevia.cleanexpert.magicshut;

import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.prinevia.cleanexpert.common.util.TypefaceUtil;

class ShowFullScreenTask implements Runnable{
	final MagicWindowManager owner;
	ShowFullScreenTask(MagicWindowManager mwm) {
		this.owner = mwm;
	}
	
	@Override
	public void run() {
		if(owner.context == null) return;
        // A non-null window makes a repeat run return early, so the same view is never added
        // twice; the window manager throws when a view is added twice.
        if (owner.notificationWindow == null) {
            owner.notificationWindow = new NotificationWindow(owner.context, owner);
        } else {
        	return;
        }
        if(owner.notificationParams ==  null) {
        	// Params are created only once and reused; every field that matters is overwritten
        	// below anyway.
        	owner.notificationParams = new LayoutParams();
        }
        // TYPE_SYSTEM_ALERT windows need the system alert window permission to be added.
        owner.notificationParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        owner.notificationParams.format = PixelFormat.RGBA_8888;
        owner.notificationParams.gravity = Gravity.CENTER;
        owner.notificationParams.width = LayoutParams.MATCH_PARENT;
        owner.notificationParams.height = LayoutParams.MATCH_PARENT;
        Typeface type = TypefaceUtil.getTypeface();
        TypefaceUtil.applyTypefaceToGroup(type, owner.notificationWindow);
        WindowManager windowManger = owner.getWindowManager(owner.context);
        if(windowManger != null) {
        	windowManger.addView(owner.notificationWindow, owner.notificationParams);
        }
	}
	
}
