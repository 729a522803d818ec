/*
 * When the fade-out starts, sets fadingOut, records the start time and switches blur on. When it
 * ends with a fade-in pending, it clears fadeOutPending and fades back in over as long as the
 * fade-out ran. fadingOut is cleared in every case.
 */
package com.ixmefen.widget;

import android.view.animation.Animation;

import com.ixmefen.utility.IxmeFenLog;

class FadeOutListener implements Animation.AnimationListener {

	final BlurAnimator animator;

	FadeOutListener(BlurAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		IxmeFenLog.d("fade out end");
		long diffTime;
		float newAlpha;
		// Reverses from the point the fade-out reached. With fadeDuration 500 and 200 ms elapsed,
		// the fade-in starts at 0.6 and lasts 200 ms.
		if (animator.fadeInPending) {
			// The elapsed time is measured from the wall clock set in onAnimationStart, so it
			// covers the whole fade-out.
			diffTime = System.currentTimeMillis() - animator.fadeOutStart;
			newAlpha = 1.0f - (float) diffTime / animator.fadeDuration;
			animator.fadeOutPending = false;
			animator.fadeIn(newAlpha, 1.0f, diffTime);
		}
		animator.fadingOut = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		IxmeFenLog.d("fade out start");
		animator.fadingOut = true;
		animator.fadeOutStart = System.currentTimeMillis();
		animator.blurView.setBlurEnabled(true);
	}

}
