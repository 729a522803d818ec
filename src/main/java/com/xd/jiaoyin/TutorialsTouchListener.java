/*
 * Forwards every touch on the view to the GestureDetector. The detector's return value tells the
 * view whether the event was consumed.
 */
package com.xd.jiaoyin;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/* package private */class TutorialsTouchListener implements
    View.OnTouchListener {
  final TutorialsActivity activity;

  final GestureDetector detector;

  TutorialsTouchListener(final TutorialsActivity activity,
                         final GestureDetector detector) {
    super();

    this.activity = activity;

    this.detector = detector;
  }

  @Override
  public boolean onTouch(final View v,
                         final MotionEvent motionEvent) {
    // Returning false leaves the event to the view's own handling.
    return detector.onTouchEvent(motionEvent);
  }
}
