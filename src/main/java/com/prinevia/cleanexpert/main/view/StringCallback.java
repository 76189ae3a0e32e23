/*
 * Callback that receives a single text value through onText.
 */
package com.prinevia.cleanexpert.main.view;

public interface StringCallback {
    void onText(String text);
}
