/*
 * Builds the shut-ok overlay on the manager's handler thread. It creates and inflates the window
 * once, centres it using the screen size cached in the manager, and adds it through the shared
 * window service. The window and its params live in manager fields, where later tasks find them.
 */
package com.prinevia.cleanexpert.magicshut;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

class CreateShutOkWindowTask implements Runnable {
    final MagicWindowManager owner;

    CreateShutOkWindowTask(MagicWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only one shut-ok window at a time. inflate must run first, because width and height
        // feed the centering below.
        if (owner.context != null && owner.shutOkWindow == null) {
            owner.shutOkWindow = new ShutOkWindow(owner.context, owner);
            owner.shutOkWindow.inflate();
            if (owner.shutOkWindowParams == null) {
                owner.shutOkWindowParams = new WindowManager.LayoutParams();
            }
            // Example: a 1080x1920 screen and a 400x300 window give x = 540 - 200 = 340 and y =
            // 960 - 150 = 810. Under the START|TOP gravity set below, these are offsets from the
            // top-left corner.
            owner.shutOkWindowParams.x = (owner.screenWidth / 2)
                    - (owner.shutOkWindow.width / 2);
            owner.shutOkWindowParams.y = (owner.screenHeight / 2)
                    - (owner.shutOkWindow.height / 2);
            owner.shutOkWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            owner.shutOkWindowParams.format = PixelFormat.RGBA_8888;
            owner.shutOkWindowParams.gravity = Gravity.START | Gravity.TOP;
            owner.shutOkWindowParams.width = owner.shutOkWindow.width;
            owner.shutOkWindowParams.height = owner.shutOkWindow.height;
            WindowManager wm = owner.getWindowManager(owner.context);
            if (wm != null) {
                wm.addView(owner.shutOkWindow, owner.shutOkWindowParams);
            }
        }
    }
}
