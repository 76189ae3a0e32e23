/*
 * Runnable that creates the owner's NotificationGuideWindow once and adds it as a full-screen
 * system alert mask. The view and its LayoutParams are stored in the owner's notificationGuideView
 * and params fields.
 */
package com.prinevia.cleanexpert.magicshut;

import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.prinevia.cleanexpert.common.util.TypefaceUtil;

class ShowMaskTask implements Runnable{
	
	final MagicWindowManager owner;
	
	ShowMaskTask(MagicWindowManager mwm) {
		this.owner = mwm;
	}
	
	@Override
	public void run() {
		if(owner.context == null) return;
        // A non-null guide view makes a repeat run return early, so the same view is never added
        // to the window manager twice.
        if (owner.notificationGuideView == null) {
            owner.notificationGuideView = new NotificationGuideWindow(owner.context, owner);
        } else {
        	return;
        }
        if(owner.params ==  null) {
        	owner.params = new LayoutParams();
        }
        // TYPE_SYSTEM_ALERT windows need the system alert window permission to be added.
        owner.params.type = LayoutParams.TYPE_SYSTEM_ALERT;
        owner.params.format = PixelFormat.RGBA_8888;
        owner.params.gravity = Gravity.CENTER;
        owner.params.width = LayoutParams.MATCH_PARENT;
        owner.params.height = LayoutParams.MATCH_PARENT;
        Typeface type = TypefaceUtil.getTypeface();
        TypefaceUtil.applyTypefaceToGroup(type, owner.notificationGuideView);
        WindowManager windowManger = owner.getWindowManager(owner.context);
        if(windowManger != null) {
        	windowManger.addView(owner.notificationGuideView, owner.params);
        }
	}
}
