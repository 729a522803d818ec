/*
 * Shows a date's time of day and its month-day text. Each constructor inflates time_tag_layout, so
 * setDate can find both text views. setDate hides the month-day view with GONE, so it takes no
 * space, whenever StringHelper.formatDateInMonth returns null.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmefen.utility.Date;
import com.ixmefen.utility.StringHelper;
import com.xd.jiaoyin.R;

public class TimeTagView extends LinearLayout {

    public TimeTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TimeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeTagView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflate = LayoutInflater.from(context);
        layoutInflate.inflate(R.layout.time_tag_layout, this);
    }

    public void setDate(Date date) {
        TextView timeText = (TextView) findViewById(R.id.text_time);
        String timeStr = StringHelper.formatTimeInDay(getContext(), date);
        timeText.setText(timeStr);

        TextView dateText = (TextView) findViewById(R.id.text_month_day);
        String dateStr = StringHelper.formatDateInMonth(getContext(), date);

        if (dateStr == null) {
            dateText.setVisibility(GONE);
        } else {
            // Setting VISIBLE again restores a month-day view that an earlier call with a null
            // result had hidden, which matters when one tag is reused for several dates.
            dateText.setVisibility(VISIBLE);
            dateText.setText(dateStr);
        }
    }

}
