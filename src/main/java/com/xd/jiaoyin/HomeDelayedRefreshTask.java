package com.xd.jiaoyin;

/*package-local*/ class HomeDelayedRefreshTask implements Runnable {

    final HomeActivity activity;
    final boolean hasPendingMoment;

    /*package-local*/ HomeDelayedRefreshTask(final HomeActivity activity, final boolean hasPendingMoment) {
        this.activity = activity;
        this.hasPendingMoment = hasPendingMoment;
    }

    /**
     * Passes the constructor flag through to initAfterSignIn when the task runs.
     */
    @Override
    public void run() {
        activity.initAfterSignIn(hasPendingMoment);
    }

}
