package com.prinevia.cleanexpert.cardstackview;

class SnapBackRunnable implements Runnable {

    final CardTouchListener listener;

    SnapBackRunnable(CardTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // touchMoveX is read when this runs, not when it was posted.
        listener.cardStack.snapBack(listener.cardStack.touchMoveX);
    }
}
