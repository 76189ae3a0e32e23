/*
 * Animation listener that calls repeatShining on the owning FloatWindowView at animation end; the
 * start and repeat callbacks are left empty.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

class AnimationEndResetListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndResetListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		this.owner.repeatShining();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
