/*
 * Navigates to the add-friends guide, then finishes this welcome screen so it leaves the back
 * stack.
 */
package com.xd.jiaoyin;

class Welcome2GuideAddFriendsRunnable implements Runnable {

    final Welcome2Activity activity;

    Welcome2GuideAddFriendsRunnable(Welcome2Activity v) {
        activity = v;
    }

    @Override
    public void run() {
        activity.navigateWithGuide(GuideAddFriendsActivity.class);
        activity.finish();
    }
}
