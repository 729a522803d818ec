/*
 * A TextView that shows a Date as relative time through StringHelper.formatRelativeTime. setDate
 * and setTime store the time and re-render it; refreshText re-renders the stored time, for example
 * as time passes. The XML constructors read an initial time from the CustomView styleable; the
 * one-argument constructor leaves the time null and sets no text.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixmefen.utility.Date;
import com.ixmefen.utility.StringHelper;
import com.xd.jiaoyin.R;

public class RelativeTimeTextView extends TextView {

    private Date time;

    public RelativeTimeTextView(Context context) {
       super(context);

    }

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
    
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
        // Reads CustomView attribute index 2 as an int widened to long; when it is absent, the
        // time becomes 0.
        long createTime = array.getInteger(2, 0);
        setTime(createTime);
        array.recycle();
    }

    public void setDate(Date createDate) {
        this.time = createDate;
        refreshText();
    }
    
    public void refreshText(){
        setText(StringHelper.formatRelativeTime(getContext(), this.time));
    }

    public void setTime(long createTime) {
        this.time = new Date(createTime);
        refreshText();
    }
}
