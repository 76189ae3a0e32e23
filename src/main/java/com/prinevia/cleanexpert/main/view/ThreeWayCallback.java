package com.prinevia.cleanexpert.main.view;

/**
 * Either answer dismisses second; OK moves on to first, cancel moves on to third.
 */
class ThreeWayCallback implements InvitedDialogListener {
    final MainFragment fragment;
    final InvitedDialog first;
    final InvitedDialog second;
    final InvitedDialog third;

    ThreeWayCallback(MainFragment fragment, InvitedDialog first, InvitedDialog second, InvitedDialog third) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onOk() {
        first.onShown();
        second.dismiss();
    }

    @Override
    public void onCancel() {
        third.onShown();
        second.dismiss();
    }
}
