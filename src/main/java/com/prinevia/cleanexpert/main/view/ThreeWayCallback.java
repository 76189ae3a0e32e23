package com.prinevia.cleanexpert.main.view;

/**
 * Either answer dismisses the shown dialog; OK moves on to okDialog, cancel moves on to
 * cancelDialog.
 */
class ThreeWayCallback implements InvitedDialogListener {
    final MainFragment fragment;
    final InvitedDialog okDialog;
    final InvitedDialog shownDialog;
    final InvitedDialog cancelDialog;

    ThreeWayCallback(MainFragment fragment, InvitedDialog okDialog, InvitedDialog shownDialog, InvitedDialog cancelDialog) {
        this.fragment = fragment;
        this.okDialog = okDialog;
        this.shownDialog = shownDialog;
        this.cancelDialog = cancelDialog;
    }

    @Override
    public void onOk() {
        okDialog.onShown();
        shownDialog.dismiss();
    }

    @Override
    public void onCancel() {
        cancelDialog.onShown();
        shownDialog.dismiss();
    }
}
