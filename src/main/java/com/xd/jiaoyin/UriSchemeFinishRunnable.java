/*
 * Finishes the stored Activity when run. The UriSchemeActivity reference is kept but not used in
 * run.
 */
package com.xd.jiaoyin;

import android.app.Activity;

/* package private */class UriSchemeFinishRunnable implements Runnable {
  final UriSchemeActivity uriSchemeActivity;

  final Activity activity;

  UriSchemeFinishRunnable(final UriSchemeActivity uriSchemeActivity,
                          final Activity activity) {
    super();

    this.uriSchemeActivity = uriSchemeActivity;

    this.activity = activity;
  }

  @Override
  public void run() {
    // Only the activity passed as the second constructor argument is finished.
    activity.finish();
  }
}
