/*
 * Handles the update dialog's negative button by stamping refuseUpdateDate, which checkUpdateIfDue
 * uses to skip checks for seven days, and then dismisses the dialog.
 */
package com.prinevia.cleanexpert.main;

import android.content.DialogInterface;

/*
 * refuse update click listener.
 */
class RefuseUpdateListener implements DialogInterface.OnClickListener {
    final UpdateCheckTask updateTask;

    RefuseUpdateListener(UpdateCheckTask task) {
        super();
        this.updateTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        updateTask.preferences.edit().putLong("refuseUpdateDate",
                System.currentTimeMillis()).commit();
        dialog.dismiss();
    }
}
