/*
 * Handles clicks on the home menu items and the bottom-left button. If the side menu is open, it
 * first closes it through the touch-cover view. Then it opens the screen chosen by the clicked
 * view's id.
 */
package com.xd.jiaoyin;

import android.view.View;

/*package-local*/ class HomeMenuClickListener implements View.OnClickListener {

    final HomeActivity activity;

    /*package-local*/ HomeMenuClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The menu is toggled only when the touch view exists and is enabled. That keeps a toggle
        // that is already running from being started twice.
        if (HomeMenuState.Menu_Open == activity.menuState) {
            final View menuTouchView = activity.findViewById(R.id.home_menu_touch_view);
            if (null != menuTouchView && menuTouchView.isEnabled()) {
                activity.toggleMenu(menuTouchView);
            }
        }
        switch (view.getId()) {
            case R.id.home_menu_location:
                activity.openLocation();
                // Each opened page slides in with the temp_page_in animation while the current
                // page stays still.
                activity.overridePendingTransition(R.anim.temp_page_in, R.anim.no_move_page);
                break;
            case R.id.home_menu_add:
                activity.openPostMoment();
                activity.overridePendingTransition(R.anim.temp_page_in, R.anim.no_move_page);
                break;
            case R.id.home_menu_settings:
                activity.openSettings(null);
                activity.overridePendingTransition(R.anim.temp_page_in, R.anim.no_move_page);
                break;
            // The options dialog opens without a page transition; ids not listed do nothing beyond
            // closing the menu.
            case R.id.home_content_bottom_left_button:
                activity.showOptionsDialog();
                break;
        }
    }

}
