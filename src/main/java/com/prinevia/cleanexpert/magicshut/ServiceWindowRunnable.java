/*
 * Hides the shut-ok window through the service's window manager, which must be set when this runs.
 */
package com.prinevia.cleanexpert.magicshut;

class ServiceWindowRunnable implements Runnable {
    final MagicShutService service;

    ServiceWindowRunnable(MagicShutService magicShutService) {
        this.service = magicShutService;
    }

    @Override
    public void run() {
        this.service.windowManager.hideShutOkWindow();
    }
}
