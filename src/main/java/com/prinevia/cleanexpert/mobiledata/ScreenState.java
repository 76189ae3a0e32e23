/*
 * Last screen on or off event seen by ScreenStateReceiver.
 */
package com.prinevia.cleanexpert.mobiledata;

enum ScreenState {
	ON,
	OFF
}
