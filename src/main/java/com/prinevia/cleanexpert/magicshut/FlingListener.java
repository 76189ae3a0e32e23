/*
 * Callback that receives the raw lift position of a fling and its velocity in pixels per second.
 */
package com.prinevia.cleanexpert.magicshut;

public interface FlingListener {
	void onFling(float x, float y, float velocityX, float velocityY);
};
