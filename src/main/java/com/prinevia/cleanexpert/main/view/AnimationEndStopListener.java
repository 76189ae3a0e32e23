/*
 * Animation listener that calls onIconMoveEndAnimation on the owning FloatWindowView when its
 * animation ends; the start and repeat callbacks are left empty.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class AnimationEndStopListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndStopListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		this.owner.onIconMoveEndAnimation();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
