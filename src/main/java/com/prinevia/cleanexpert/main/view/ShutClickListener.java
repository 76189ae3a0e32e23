/*
 * Click handler that calls hideActionBarGuide on the fragment, unlike the handlers that call
 * dismissActionBarGuide.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

class ShutClickListener implements View.OnClickListener {
    final MainFragment fragment;

    ShutClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideActionBarGuide();
    }
}
