/*
 * Runs on behalf of MagicWindowManager and works through the owner's shared fields. It creates the
 * big window and fills it with count and battery. It then sizes the owner's reusable layout params
 * from the window's own width and height, centres them on the owner's screen size, attaches the
 * view through the window manager and starts the enter animation.
 */
package com.prinevia.cleanexpert.magicshut;

import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.prinevia.cleanexpert.common.util.TypefaceUtil;

/**
 * Adds the big window centred on screen at most once. While bigWindow is set, further runs return
 * early.
 */
class ShowBigWindowTask implements Runnable{
	/**
	 * Passed unchanged to setup on the big window; this task does not read count or battery
	 * otherwise.
	 */
	final int count;
	final int battery;
	final MagicWindowManager owner;
	ShowBigWindowTask(MagicWindowManager mwm, int count, int battery){
		this.owner = mwm;
		this.count = count;
		this.battery = battery;
	}
	
	@Override
	public void run() {
		// With no context nothing is created, so bigWindow stays null and a later run can still
		// show the window.
		if(owner.context == null) return;
        if (owner.bigWindow == null) {
            owner.bigWindow = new MagicBigWindow(owner.context, owner);
        } else {
        	return;
        }
        // The window is filled before its size fields are read for the params below.
        owner.bigWindow.setup(count, battery);
        // The params object is kept on the owner and reused, so every field this window needs is
        // overwritten on each show.
        if(owner.bigWindowParams ==  null) {
        	owner.bigWindowParams = new LayoutParams();
        }
        // Example: a 1080x1920 screen and a 600x400 window put the top-left at (240, 760).
        owner.bigWindowParams.x = owner.screenWidth / 2 - owner.bigWindow.bigWindowWidth / 2;
        owner.bigWindowParams.y = owner.screenHeight / 2 - owner.bigWindow.bigWindowHeight / 2;
        // TYPE_SYSTEM_ALERT draws above other apps, which needs the system alert window
        // permission.
        owner.bigWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        // RGBA_8888 keeps an alpha channel, so the window's translucent parts show what lies
        // behind it.
        owner.bigWindowParams.format = PixelFormat.RGBA_8888;
        // START|TOP makes x and y offsets from the top-left corner, which the centring above
        // relies on.
        owner.bigWindowParams.gravity = Gravity.START | Gravity.TOP;
        // Width and height must match the size used for centring, or the window would sit off
        // centre.
        owner.bigWindowParams.width = owner.bigWindow.bigWindowWidth;
        owner.bigWindowParams.height = owner.bigWindow.bigWindowHeight;
        Typeface type = TypefaceUtil.getTypeface();
        TypefaceUtil.applyTypefaceToGroup(type, owner.bigWindow);
        WindowManager windowManger = owner.getWindowManager(owner.context);
        if(windowManger != null) {
        	windowManger.addView(owner.bigWindow, owner.bigWindowParams);
        }
        owner.bigWindow.playEnterAnimation();
	}
}
