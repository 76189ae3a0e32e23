/*
 * Animation listener that calls finishShutting on the owning FloatWindowView when its animation
 * ends; the start and repeat callbacks are left empty.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class AnimationEndNextListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndNextListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		this.owner.finishShutting();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
