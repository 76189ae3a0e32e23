/*
 * Forwards a click on the notification window's clear button to clearAll on its card stack.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;

class NotificationClearListener implements View.OnClickListener {
    final NotificationWindow window;

    NotificationClearListener(NotificationWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        this.window.cardStackView.clearAll();
    }
}
