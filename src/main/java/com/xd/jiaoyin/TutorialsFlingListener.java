package com.xd.jiaoyin;

import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.state.StateHolder;
import com.ixmefen.state.UserState;

/* package private */class TutorialsFlingListener implements
    GestureDetector.OnGestureListener {
  /**
   * Observer that is registered on the state holder once the last page is flung past.
   */
  final TutorialsActivity activity;

  final ViewPager pager;

  /**
   * Watches for a hard leftward fling on the last tutorial page and then restarts user state
   * resolution.
   */
  TutorialsFlingListener(final TutorialsActivity activity, final ViewPager pager) {
    super();

    this.activity = activity;

    this.pager = pager;
  }

  /**
   * Returning false leaves the gesture to the pager's own touch handling.
   */
  @Override
  public boolean onDown(final MotionEvent motionEvent) {
    return false;
  }

  @Override
  public boolean onFling(final MotionEvent motionEvent1,
                         final MotionEvent motionEvent2, final float velocityX, final float velocityY) {
    // True only when velocityX is below -300, a fast leftward fling. A NaN never passes, because
    // Float.compare ranks NaN above every value.
    if (Float.compare(-300.0F, velocityX) > 0) {
      // A fast fling to the left on the last page
      if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
        AppPreferences.setSignUpEmail(activity,
            AppComponents.getInstance().getServerConfig().getSignUpEmail());
        // The tutorials have been seen: later starts route from the splash screen.
        AppPreferences.setTutorialVersion(activity, 1);

        // The state is reset to UNKNOWN and the activity is registered as an observer before
        // resolveState runs, so the activity sees the outcome of the new resolution.
        final StateHolder dataStore = AppComponents.getInstance()
            .getStateHolder();
        final UserState userStateInit = UserState.UNKNOWN;
        dataStore.setState(userStateInit);
        dataStore.addObserver(activity);
        dataStore.resolveState(AppComponents.getInstance().getContext());
      }
    }
    // The fling is never consumed, so the pager still settles normally.
    return false;
  }

  @Override
  public void onLongPress(final MotionEvent motionEvent) {
  }

  @Override
  public boolean onScroll(final MotionEvent motionEvent1,
                          final MotionEvent motionEvent2, final float distanceX,
                          final float distanceY) {
    return false;
  }

  @Override
  public void onShowPress(final MotionEvent motionEvent) {
  }

  @Override
  public boolean onSingleTapUp(final MotionEvent motionEvent) {
    return false;
  }
}
