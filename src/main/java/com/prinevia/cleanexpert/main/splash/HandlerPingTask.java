/*
 * Timer task that, on each tick on the Timer thread, sends empty message 123 to the handler, so
 * the redraw runs on the handler's own thread.
 */
package com.prinevia.cleanexpert.main.splash;

import java.util.TimerTask;

class HandlerPingTask extends TimerTask {
    final ViewRefreshHandler refreshHandler;
    final SwipeTouchListener touchListener;

    HandlerPingTask(SwipeTouchListener swipetouchlistener, ViewRefreshHandler viewrefreshhandler) {
        touchListener = swipetouchlistener;
        refreshHandler = viewrefreshhandler;
    }

    @Override
    public void run() {
        refreshHandler.sendEmptyMessage(123);
    }
}
