/*
 * Animation listener that calls onUpAniEndAnimation on the owning FloatWindowView when its
 * animation ends; the start and repeat callbacks are left empty.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class AnimationEndResumeListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndResumeListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		this.owner.onUpAniEndAnimation();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
