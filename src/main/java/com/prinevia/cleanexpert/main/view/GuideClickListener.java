/*
 * Click handler for the main guide overlay that hides the guide through the fragment reached via
 * its GuideLayoutListener.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

class GuideClickListener implements View.OnClickListener {
    final GuideLayoutListener layoutListener;

    GuideClickListener(GuideLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onClick(View v) {
        layoutListener.fragment.hideMainGuide();
    }
}
