/*
 * Back button handler for UserActivitiesActivity that returns to the previous screen through
 * toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

/* package private */class UserActivitiesBackClickListener implements
    View.OnClickListener {
  final UserActivitiesActivity activity;

  UserActivitiesBackClickListener(final UserActivitiesActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final View searchBackView) {
    activity.toPrev();
  }
}
