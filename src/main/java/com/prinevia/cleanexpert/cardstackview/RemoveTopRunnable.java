/*
 * Deferred call to removeTopCard, posted by the stack when its swipe animations end.
 */
package com.prinevia.cleanexpert.cardstackview;

class RemoveTopRunnable implements Runnable {

    final CardStackView cardStack;

    RemoveTopRunnable(CardStackView cardStack) {
        this.cardStack = cardStack;
    }

    @Override
    public void run() {
        cardStack.removeTopCard();
    }

}
