/*
 * Animation listener that calls fadeOutOrange on the owning FloatWindowView when its animation
 * ends, so that call follows the animation; start and repeat do nothing.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class AnimationEndPreviousListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndPreviousListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		this.owner.fadeOutOrange();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
