/*
 * Runnable that calls notifyManagerSleep on its FloatWindowView when run.
 */
package com.prinevia.cleanexpert.main.view;

class ProcessRunnable implements Runnable {
    final FloatWindowView task;

    ProcessRunnable(FloatWindowView task) {
        this.task = task;
    }

    public void run() {
        this.task.notifyManagerSleep();
    }
}
