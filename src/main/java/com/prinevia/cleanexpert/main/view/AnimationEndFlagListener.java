/*
 * Animation listener whose end callback calls TraceHelper.stopTrace() and then sets the owner's
 * touchEnabled field to true; start and repeat events are ignored.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.animation.Animation;

import com.prinevia.cleanexpert.common.util.TraceHelper;

class AnimationEndFlagListener implements Animation.AnimationListener {

	final FloatWindowView owner;

	AnimationEndFlagListener(FloatWindowView owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		TraceHelper.stopTrace();
		this.owner.touchEnabled = true;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
