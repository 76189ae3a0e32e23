/*
 * Animation listener that calls onDismissEndAnimation on the owning FloatWindowView when its
 * animation ends; the start and repeat callbacks are left empty.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class AnimationEndRestartListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndRestartListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		this.owner.onDismissEndAnimation();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
