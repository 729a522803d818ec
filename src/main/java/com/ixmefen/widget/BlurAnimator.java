/*
 * Runs alpha fades on the animated view and keeps the flags and timing that FadeInListener and
 * FadeOutListener read to chain one fade into the other. Each fade call builds a new
 * AlphaAnimation that keeps its final alpha and attaches the matching listener. The listeners
 * switch blur and set alpha on blurView, which can be a different view from the one being
 * animated.
 */
package com.ixmefen.widget;

import android.view.animation.AlphaAnimation;

public class BlurAnimator {

	final CameraBlurView blurView;

	/**
	 * Length of a full fade in milliseconds; FadeOutListener divides elapsed time by it to find
	 * where a reversed fade-in starts.
	 */
	long fadeDuration;

	public boolean fadingIn, fadingOut;

	public boolean fadeOutPending, fadeInPending;

	public long fadeOutStart;

	public AlphaAnimation fadeInAnimation, fadeOutAnimation;

	public float alpha;

	private CameraBlurView animatedView;

	BlurAnimator(CameraBlurView blurView, CameraBlurView aniView) {
		this.blurView = blurView;
		fadeDuration = 500;
		fadeOutPending = false;
		fadeInPending = false;
		alpha = 0.0f;
		animatedView = aniView;
	}

	public void fadeIn(float startAlpha, float endAlpha, long duration) {
		fadeInAnimation = new AlphaAnimation(startAlpha, endAlpha);
		fadeInAnimation.setDuration(duration);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setAnimationListener(new FadeInListener(this));
		animatedView.startAnimation(fadeInAnimation);
	}

	public void fadeOut(float startAlpha, float endAlpha, long duration) {
		fadeOutAnimation = new AlphaAnimation(startAlpha, endAlpha);
		fadeOutAnimation.setDuration(duration);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(new FadeOutListener(this));
		animatedView.startAnimation(fadeOutAnimation);
	}

}
