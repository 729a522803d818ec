/*
 * When the fade-in starts, sets fadingIn and makes the blur view fully opaque. When it ends, a
 * pending fade-out starts from full opacity over fadeDuration; with none pending, blur is switched
 * off. Either way, fadingIn is cleared.
 */
package com.ixmefen.widget;

import android.view.animation.Animation;

import com.ixmefen.utility.IxmeFenLog;

class FadeInListener implements Animation.AnimationListener {

	final BlurAnimator animator;

	FadeInListener(BlurAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		IxmeFenLog.d("fade in end");
		if (animator.fadeOutPending) {
			animator.fadeOut(1.0f, 0.0f, animator.fadeDuration);
		} else {
			animator.blurView.setBlurEnabled(false);
		}
		animator.fadingIn = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		IxmeFenLog.d("fade in start");
		animator.fadingIn = true;
		animator.blurView.setAlpha(1);
	}
}
