package com.prinevia.cleanexpert.pocketshut;

/**
 * Runnable that ends a shut: it calls killCloseApp, releases the wake lock if held, re-enables the
 * keyguard, then locks the screen.
 */
class ShutEndTask implements Runnable {
	final PocketShutService service;

	ShutEndTask(PocketShutService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.killCloseApp();
		if (service.getShutWakeLock().isHeld()) {
			service.getShutWakeLock().release();
		}
		service.getKeyguardLock().reenableKeyguard();
		service.lockScreen();
	}
}
