/*
 * Deferred action, posted by FloatWindowServiceGuide, that shows the guide float window using the
 * service as its context.
 */
package com.prinevia.cleanexpert.main.guide;

import com.prinevia.cleanexpert.main.manager.FloatWindowManager;

class ServiceStartTask implements Runnable {
    final FloatWindowServiceGuide service;

    ServiceStartTask(FloatWindowServiceGuide guide) {
        super();
        service = guide;
    }

    @Override
    public void run() {
        FloatWindowManager.showGuideWindow(service);
    }
}
