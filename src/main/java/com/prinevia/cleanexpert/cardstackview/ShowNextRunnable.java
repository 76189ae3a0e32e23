/*
 * Deferred call to showNext, posted on a long enough drag release so the swipe starts after the
 * touch event is handled.
 */
package com.prinevia.cleanexpert.cardstackview;

class ShowNextRunnable implements Runnable {

    final CardTouchListener listener;

    ShowNextRunnable(CardTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.cardStack.showNext();
    }
}
