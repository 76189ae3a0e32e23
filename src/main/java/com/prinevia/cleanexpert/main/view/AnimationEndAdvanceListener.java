/*
 * Animation listener that, once the animation it is attached to finishes, calls
 * onOrangeHideEndAnimation on the owning FloatWindowView; start and repeat events do nothing.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class AnimationEndAdvanceListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndAdvanceListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		this.owner.onOrangeHideEndAnimation();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
