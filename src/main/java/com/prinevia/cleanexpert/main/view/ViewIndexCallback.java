/*
 * Callback that reports a changed view together with its integer index.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;

public interface ViewIndexCallback {
    void onViewChanged(View v, int index);
}
