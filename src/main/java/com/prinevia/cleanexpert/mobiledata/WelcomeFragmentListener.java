package com.prinevia.cleanexpert.mobiledata;

import android.view.View;

/**
 * Callback through which the welcome fragment passes a tap on its root view.
 */
public interface WelcomeFragmentListener {

    void onWelcomeFragmentClick(View view);
}
