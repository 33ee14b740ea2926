package com.lh.sdk.core.callback.impl;

import android.view.animation.Animation;

/**
 * Animation listener that does nothing; callers override only the event they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * The bodies are empty on purpose, so overriding methods need not call super.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
