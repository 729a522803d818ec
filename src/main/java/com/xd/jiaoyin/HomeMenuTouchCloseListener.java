/*
 * A touch listener that toggles the home menu on each finger-down. On the first guide step it also
 * moves the guide to step two and changes its tip image.
 */
package com.xd.jiaoyin;

import android.view.MotionEvent;
import android.view.View;

/*package-local*/ class HomeMenuTouchCloseListener implements View.OnTouchListener {

    final HomeActivity activity;
    final View menuView;

    /*package-local*/ HomeMenuTouchCloseListener(final HomeActivity activity, final View menuView) {
        this.activity = activity;
        this.menuView = menuView;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // ACTION_MASK strips the pointer index, so a multi-touch down still reads as ACTION_DOWN's
        // masked code only for the primary pointer.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The guide advances only when the menu is currently closed and the guide is on
                // its first step.
                if (HomeMenuState.Menu_Close == activity.menuState && RegisterStep.Step_First == activity.guideStep) {
                    activity.guideStep = RegisterStep.Step_Second;
                    final View guide = activity.findViewById(R.id.home_guide_home_photo);
                    if (null != guide) {
                        guide.setBackgroundResource(R.drawable.guide_second_tip);
                    }
                }
                activity.toggleMenu(menuView);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // handling.
        return false;
    }

}
