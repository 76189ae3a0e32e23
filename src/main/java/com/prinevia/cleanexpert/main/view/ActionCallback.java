/*
 * Callback that takes no arguments and returns nothing, invoked through perform.
 */
package com.prinevia.cleanexpert.main.view;

public interface ActionCallback {
    void perform();
}
