package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixmefen.moment.ActivityRecord;
import com.ixmefen.moment.UserEntry;
import com.ixmefen.moment.UserNotice;

/* package private */class MomentItemClickListener implements
    AdapterView.OnItemClickListener {
  final UserActivitiesActivity activity;

  MomentItemClickListener(final UserActivitiesActivity activity) {
    super();

    this.activity = activity;
  }

  /**
   * A null item does nothing. A UserEntry or UserNotice opens that user's page, and any other
   * ActivityRecord opens its detail screen.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public void onItemClick(final AdapterView adapterView, final View view,
                          final int position, final long id) {
    try {
      // If the item at this position is not a ActivityRecord, this cast throws and the click is only
      // logged.
      final ActivityRecord momentInfo = (ActivityRecord) adapterView
          .getItemAtPosition(position);
      if (null != momentInfo) {
        if ((momentInfo instanceof UserEntry) || (momentInfo instanceof UserNotice)) {
          final Intent homepageIntent = new Intent(
              activity.getApplicationContext(), JiaoyinActivity.class);
          homepageIntent.putExtra(JiaoyinActivity.USER_ID_KEY, momentInfo
              .getUser().getUserId());
          activity.toNext(homepageIntent);
        } else {
          // The detail screen depends on JYApplication.mapsAvailable, and both targets receive the
          // same two extras.
          final Class<?> detailActivityClass = JYApplication.mapsAvailable ? MomentDetailsActivity.class
              : MomentDetailAGaoActivity.class;
          final Intent momentDetailIntent = new Intent(
              activity.getApplicationContext(), detailActivityClass);
          momentDetailIntent.putExtra("moment_id",
              momentInfo.getEntry().momentID);
          momentDetailIntent.putExtra("moment_owner_user_id",
              momentInfo.getEntry().user.getUserId());
          activity.toNext(momentDetailIntent);
        }
      }
    } catch (final ClassCastException e) {
      e.printStackTrace();
    }
  }
}
