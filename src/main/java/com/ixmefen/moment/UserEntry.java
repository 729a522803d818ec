/*
 * Activity record for a message, titled with its user's name through a localized format string.
 * The user is taken from the shared user cache by the message's user id, or else is a bare User
 * built from that id.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.MessageInfo;
import com.xd.jiaoyin.R;

public class UserEntry extends ActivityRecord {
  private User user = null;

  public UserEntry(MessageInfo info) {
    super(info);
    // Falls back to a bare User for the id, so getUser never returns null.
    this.user = AppComponents.getInstance().getUserCache().getUser(Long.valueOf(info.userId));
    if (user == null) {
      this.user = new User(info.userId);
    }
  }

  @Override
  public String getTitle(Context context) {
    // The format string receives the user's name as its only argument.
    String formatter = context.getString(R.string.MAINOTIFY_ACTIVITYENTRY);
    return String.format(formatter, getUser().getName());
  }

  @Override
  public User getUser() {
    return this.user;
  }

}
