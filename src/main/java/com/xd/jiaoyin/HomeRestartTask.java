/*
 * A Runnable that clears the task, restarts at the splash screen and finishes the home activity.
 */
package com.xd.jiaoyin;

/*package-local*/ class HomeRestartTask implements Runnable {

    final HomeActivity activity;

    /*package-local*/ HomeRestartTask(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigateClearTaskTo(SplashActivity.class);
        activity.finish();
    }

}
