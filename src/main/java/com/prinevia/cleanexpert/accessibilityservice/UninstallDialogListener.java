/*
 * Handles the confirm button of the uninstall dialog: it dismisses the dialog, removes device
 * admin for the guard's service and opens this app's uninstall screen, unless the latest event
 * came from the package installer.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import android.content.DialogInterface;

import com.prinevia.cleanexpert.pocketshut.PocketShutController;

class UninstallDialogListener
        implements DialogInterface.OnClickListener
{
    final AppUninstallGuard app;

    UninstallDialogListener(AppUninstallGuard guard)
    {
        this.app = guard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        PocketShutController.removeAdmin(this.app.service);
        if (!this.app.inPackageInstaller)
            this.app.launchUninstall(this.app.service);
    }
}
