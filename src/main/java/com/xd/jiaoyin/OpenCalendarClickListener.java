package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

/**
 * Opens the calendar for the shown user through startActivity. user must be non-null when
 * clicked.
 */
class OpenCalendarClickListener implements View.OnClickListener
{

    final JiaoyinActivity activity;

    OpenCalendarClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putExtra(CalendarActivity.USER_ID_KEY, activity.user.getUserId());
        activity.startActivity(intent);
    }

}
