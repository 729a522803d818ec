/*
 * Runs once per false-to-true change of the activity's locationValid flag. It sets the flag, stops
 * locating, and swaps the loading footer for the empty footer when nothing is left to load.
 */
package com.xd.jiaoyin;

class AddFriendLoadRunnable
  implements Runnable
{
  final AddFriendActivity activity;

  AddFriendLoadRunnable(AddFriendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Returns at once if the flag is already set, so a second run does nothing.
    if (!activity.locationValid)
    {
      activity.locationValid = true;
      activity.stopLocating();
      // A visibility of 0 is View.VISIBLE. The footer is swapped only when an adapter exists, no
      // requests are pending and the loading view is on screen.
      if ((activity.friendAdapter != null) && (activity.pendingRequests.isEmpty()) && (activity.locationValid) && (activity.loadingView_ != null) && (activity.loadingView_.getVisibility() == 0))
      {
        activity.removeLoadingFooter();
        activity.showEmptyFooter();
      }
    }
  }
}
