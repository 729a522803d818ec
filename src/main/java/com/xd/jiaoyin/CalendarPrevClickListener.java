/*
 * Sends the calendar screen back to its previous screen when the view is clicked.
 */
package com.xd.jiaoyin;

import android.view.View;

class CalendarPrevClickListener implements View.OnClickListener {

    final CalendarActivity activity;

    CalendarPrevClickListener(CalendarActivity v) {
        activity = v;
    }

    @Override
    public void onClick(View arg0) {
        activity.toPrev();
    }

}
