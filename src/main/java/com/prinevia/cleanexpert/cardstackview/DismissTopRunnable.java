package com.prinevia.cleanexpert.cardstackview;

class DismissTopRunnable implements Runnable {

    final CardTouchListener listener;

    DismissTopRunnable(CardTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // touchMoveX is read when this runs, not when it was posted.
        listener.cardStack.dismissTop(listener.cardStack.touchMoveX);
    }
}
