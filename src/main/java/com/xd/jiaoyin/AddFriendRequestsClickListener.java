/*
 * Opens FriendRequestActivity from AddFriendActivity when clicked, passing an explicit Intent to
 * the activity's toNext method.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class AddFriendRequestsClickListener implements View.OnClickListener {
  final AddFriendActivity activity;

  AddFriendRequestsClickListener(final AddFriendActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    intent.setClass(activity, FriendRequestActivity.class);
    activity.toNext(intent);
  }
}
