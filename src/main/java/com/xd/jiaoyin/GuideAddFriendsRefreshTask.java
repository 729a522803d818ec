/*
 * A Runnable that re-runs the guide activity's initViews when executed.
 */
package com.xd.jiaoyin;

/*package-local*/ class GuideAddFriendsRefreshTask implements Runnable {

    final GuideAddFriendsActivity activity;

    /*package-local*/ GuideAddFriendsRefreshTask(final GuideAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initViews();
    }

}
