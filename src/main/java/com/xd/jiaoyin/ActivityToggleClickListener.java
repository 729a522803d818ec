package com.xd.jiaoyin;

import android.view.View;

/**
 * The toggle click only calls requestShare on the activity.
 */
class ActivityToggleClickListener implements View.OnClickListener
{

    final JiaoyinActivity activity;

    ActivityToggleClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.requestShare();
    }

}
