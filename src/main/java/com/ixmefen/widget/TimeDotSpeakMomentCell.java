/*
 * A timeline cell for text ("speak") moments. It gives BaseMomentCell its layout, default icon,
 * background, text colour and shadow flag, and after the base padding step it binds a TextMoment
 * into the TextMomentCommentView of that layout. The attach methods cast the hosting context to
 * the activity type each one asks for. JYApplication.mapsAvailable decides which of the two map
 * activity types can be returned, so at most one of attachMapActivity and attachAMapActivity
 * returns a non-null value.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.TextMoment;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

public class TimeDotSpeakMomentCell extends BaseMomentCell {

    public TimeDotSpeakMomentCell(Context context, boolean showAvatar, boolean readOnly) {
        super(context, showAvatar, readOnly);
    }

    public TimeDotSpeakMomentCell(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeDotSpeakMomentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeDotSpeakMomentCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.time_dot_speak_moment_cell_layout;
    }

    @Override
    protected int getDefaultIconResId() {
        return R.drawable.place_default_small_icon;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.speak_moment_base_bg;
    }

    @Override
    protected int getTextColorResId() {
        return R.color.moment_cell_type0_color;
    }

    @Override
    protected boolean hasCellShadow() {
        return true;
    }

    @Override
    protected void applyPadding(Moment moment) {
        super.applyPadding(moment);

        // Non-text moments leave the embedded comment view unbound.
        if (moment instanceof TextMoment) {
            TextMoment textMoment = (TextMoment) moment;

            // speak_moment_cell_text_content in time_dot_speak_moment_cell_layout must be a
            // TextMomentCommentView, or this cast throws ClassCastException.
            TextMomentCommentView textContentView = (TextMomentCommentView) findViewById(R.id.speak_moment_cell_text_content);
            textContentView.bindMoment(textMoment);
        }
    }

    @Override
    public MapActivity attachMapActivity() {
        MapActivity mapActivity = null;
        // Returns null when maps are unavailable or when the context is not a MapActivity; a
        // failed cast only prints its stack trace.
        if (JYApplication.mapsAvailable) {
            try {
                mapActivity = (MapActivity) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return mapActivity;
    }

    @Override
    public AMapActivity attachAMapActivity() {
        AMapActivity mapActivity = null;
        // The inverse of attachMapActivity: a value is returned only when mapsAvailable is false
        // and the context is an AMapActivity.
        if (!JYApplication.mapsAvailable) {
            try {
                mapActivity = (AMapActivity) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return mapActivity;
    }

    @Override
    public Activity attachActivity() {
        Activity activity = null;
        // A context that is not this app's Activity yields null after its stack trace is printed.
        try {
            activity = (Activity) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return activity;
    }
}
