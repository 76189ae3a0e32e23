/*
 * Callbacks from the card stack for top removal, emptying, taps and clear-all.
 */
package com.prinevia.cleanexpert.cardstackview;

public interface CardEventListener {

    public void onTopRemoved();

    public void onStackEmpty();

    public void onCardClicked();

    public void onClearAllFinished();

}
