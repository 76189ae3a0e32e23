package com.prinevia.cleanexpert.magicshut;

import android.view.WindowManager;

class RemoveSmallWindowTask implements Runnable {
    final MagicWindowManager owner;

    RemoveSmallWindowTask(MagicWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The position is saved before removal so the next createSmallWindow restores the side
        // and height. The params object is kept for reuse.
        if (owner.smallWindow != null && owner.context != null) {
            WindowManager wm = owner.getWindowManager(owner.context);
            if (wm != null) {
                owner.smallWindowParams = owner.smallWindow.getParams();
                owner.saveBallPosition(owner.context, owner.smallWindowParams.x, owner.smallWindowParams.y);
                wm.removeViewImmediate(owner.smallWindow);
                owner.smallWindow = null;
            }
        }
    }
}
