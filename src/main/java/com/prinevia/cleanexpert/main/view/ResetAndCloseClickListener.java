/*
 * Click handler that first dismisses the fragment's action bar guide and then calls
 * openPocketShut.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

class ResetAndCloseClickListener implements View.OnClickListener {
    final MainFragment fragment;

    ResetAndCloseClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissActionBarGuide();
        fragment.openPocketShut();
    }
}
