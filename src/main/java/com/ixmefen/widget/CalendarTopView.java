/*
 * Inflates a header layout with previous, next and date-title controls, gives each a click
 * listener constructed with this view, and draws divider lines over its children. showDate and
 * setDateRange forward their work to a CalendarDateView looked up by id through the root view.
 * That view must therefore be in the same hierarchy when either method is called.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.jiaoyin.R;
import com.ixmefen.utility.IxmeFenLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarTopView extends RelativeLayout {
    CalendarDateController dateController;
    private Paint linePaint = new Paint();

    /**
     * Kept here and also handed to the calendar view by setDateRange; package-private so the same
     * package can read them.
     */
    Calendar startDate;
    Calendar endDate;

    public CalendarTopView(Context context) {
        super(context);
        init(context);
    }

    public CalendarTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates directly into this view, which must happen before the findViewById lookups
        // below can find the buttons.
        inflater.inflate(R.layout.calendar_top_view, this);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.calendar_divider_width));

        View view = findViewById(R.id.prev);
        view.setOnClickListener(new PrevMonthClickListener(this));

        view = findViewById(R.id.next);
        view.setOnClickListener(new NextMonthClickListener(this));

        view = findViewById(R.id.show_date_view);
        view.setOnClickListener(new TodayClickListener(this));
    }

    final void showDate(Calendar date) {
        TextView textView = (TextView)findViewById(R.id.date);
        // The title pattern is read from a string resource and built on every call, using the
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat(
                getResources().getString(R.string.calendar_top_title_format));
        textView.setText(format.format(date.getTime()));

        // The lookup goes through the root view because the calendar lives outside this header. If
        // no view with that id exists, it returns null and the next call throws.
        CalendarDateView view = (CalendarDateView)getRootView().findViewById(R.id.calendar_view);
        view.animateToMonth(date);
    }

    public void setDateRange(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        ((CalendarDateView)this.getRootView().findViewById(R.id.calendar_view))
            .setDateRange(this.startDate, this.endDate);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after super.dispatchDraw, so they appear on top of the child views.
        super.dispatchDraw(canvas);

        IxmeFenLog.i("dev", "CalendarTopView dispatchDraw");

        Resources resources = getResources();

        float lineWidth = resources.getDimension(R.dimen.calendar_week_divider_width);
        int width = getWidth();
        int height = getHeight();

        linePaint.setColor(resources.getColor(R.color.calendar_top_view_divider_transparent_black));
        // Dark lines run along the top edge and along the bottom edge. The bottom line is raised
        // by the week divider width.
        canvas.drawLine(0, 0, width, 0, linePaint);
        canvas.drawLine(0, height - lineWidth, width, height - lineWidth, linePaint);

        linePaint.setColor(resources.getColor(R.color.calendar_top_view_divider_transparent_white));
        // A light line one width below the top dark line pairs with it to form a two-tone top
        // edge.
        canvas.drawLine(0, lineWidth, width, lineWidth, linePaint);
    }
}
