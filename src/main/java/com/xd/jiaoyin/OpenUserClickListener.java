package com.xd.jiaoyin;

import android.view.View;

import com.ixmefen.app.Activity;

/**
 * Opens the shown user's friend list. Taps before user is set are ignored.
 */
class OpenUserClickListener implements View.OnClickListener
{
    final JiaoyinActivity activity;

    OpenUserClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.user != null)
            Activity.openFriendListCurrent(activity.user.getUserId());
    }
}
