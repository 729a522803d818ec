/*
 * Refresh tap on the profile screen only scrolls JiaoyinActivity back to the top; nothing is
 * reloaded here.
 */
package com.xd.jiaoyin;

import android.view.View;

class ProfileRefreshClickListener implements View.OnClickListener
{

    final JiaoyinActivity activity;

    ProfileRefreshClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.scrollToTop();
    }

}
