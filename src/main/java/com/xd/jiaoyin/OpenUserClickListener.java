package com.xd.jiaoyin;

import android.view.View;

import com.ixmefen.app.Activity;

/**
 * Opens the shown user's friend list. Taps before user_ is set are ignored.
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
        if (activity.user_ != null)
            Activity.openFriendListCurrent(activity.user_.getUserId());
    }
}
