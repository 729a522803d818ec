/*
 * Chains the ShakeAddView's slide animation onto the end of an animation. On end, unless the
 * listener is paused or already animating, it starts the slide and sets animating, which the next
 * animation start clears again.
 */
package com.ixmefen.widget;

import android.view.animation.Animation;

class ShakeAnimationListener
  implements Animation.AnimationListener
{
	final ShakeAddView shakeView;
	public boolean animating;
	public boolean paused;
  
	ShakeAnimationListener(ShakeAddView v)
	{
		shakeView = v;
	    animating = false;
	    paused = false;
	}
  
	public void onAnimationEnd(Animation animation)
	{
	    if ((this.animating) || (this.paused))
	      return;
	    this.shakeView.startSlideAnimation();
	    this.animating = true;
	}

  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationStart(Animation animation) {
    this.animating = false;
  }
}
