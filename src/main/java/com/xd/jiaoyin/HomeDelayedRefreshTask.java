package com.xd.jiaoyin;

/*package-local*/ class HomeDelayedRefreshTask implements Runnable {

    final HomeActivity activity;
    final boolean flag;

    /*package-local*/ HomeDelayedRefreshTask(final HomeActivity activity, final boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    /**
     * Passes the constructor flag through to initialize2 when the task runs.
     */
    @Override
    public void run() {
        activity.initialize2(flag);
    }

}
