/*
 * A Runnable that re-runs the friend-request screen's initViews.
 */
package com.xd.jiaoyin;

/*package-local*/ class HandleRequestRefreshTask implements Runnable {

    final HandleFriendRequestActivity activity;

    /*package-local*/ HandleRequestRefreshTask(final HandleFriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initViews();
    }

}
