/*
 * Animation listener that calls showNumberLayout on the owning FloatWindowView when the animation
 * ends; the start and repeat callbacks are left empty.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class AnimationEndHideListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndHideListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		this.owner.showNumberLayout();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
