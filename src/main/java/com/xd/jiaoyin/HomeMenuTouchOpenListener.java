/*
 * A touch listener that closes the home menu on finger-down when it is open and the menu view is
 * enabled.
 */
package com.xd.jiaoyin;

import android.view.MotionEvent;
import android.view.View;

/*package-local*/ class HomeMenuTouchOpenListener implements View.OnTouchListener {

    final HomeActivity activity;
    final View menuView;

    /*package-local*/ HomeMenuTouchOpenListener(final HomeActivity activity, final View menuView) {
        this.activity = activity;
        this.menuView = menuView;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // If the menu is already closed, or the view is disabled, the touch changes
                // nothing.
                if (HomeMenuState.Menu_Open == activity.menuState && menuView.isEnabled()) {
                    activity.toggleMenu(menuView);
                }
                break;
            default:
                break;
        }
        // Returns false so the event still reaches the view's own handlers.
        return false;
    }

}
