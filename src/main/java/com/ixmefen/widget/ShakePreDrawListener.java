/*
 * Pre-draw hook that copies the top icon's measured height and width into the ShakeAddView. On the
 * first frame where the width is non-zero, it sets shakeDistance to 100 dip in pixels plus that
 * width, marks shaking and returns false to cancel that frame's draw. Every later frame draws
 * normally.
 */
package com.ixmefen.widget;

import android.view.ViewTreeObserver;

class ShakePreDrawListener
  implements ViewTreeObserver.OnPreDrawListener
{
	final ShakeAddView shakeView;
 	ShakePreDrawListener(ShakeAddView v)
  	{
	  shakeView = v;
  	}

  public boolean onPreDraw()
  {
    shakeView.shakeState = shakeView.iconTop.getMeasuredHeight();
    this.shakeView.attachCount = shakeView.iconTop.getMeasuredWidth();
    // skip the first frame once the size is known
    if (shakeView.attachCount != 0 && !shakeView.shaking)
    {
      shakeView.shakeDistance = (ShakeAddView.dipToPx(shakeView.context, 100.0F) + shakeView.attachCount);
      shakeView.shaking = true;
      return false;
    }
    return true;
  }
}
