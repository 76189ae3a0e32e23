/*
 * Click handler that only dismisses the fragment's action bar guide and does nothing else.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final MainFragment fragment;

    ResetClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissActionBarGuide();
    }
}
