package com.xd.jiaoyin;

import android.view.View;

/**
 * The refresh click only calls requestShare on the activity.
 */
class ActivityRefreshClickListener implements View.OnClickListener
{
    final JiaoyinActivity activity;

    ActivityRefreshClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.requestShare();
    }
}
