/*
 * Paints a selection band centred vertically in this layout: two separator lines at its top edge,
 * a top gradient over the upper half, a bottom gradient over the lower half, and two separator
 * lines at its bottom edge. Each gradient shader is built on the first draw and kept afterwards.
 * One shared matrix is re-translated before each gradient is used, so the shader's colour span
 * lines up with the half of the band it fills. The band height and line width are read from
 * dimension resources on every draw.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.xd.jiaoyin.R;

/**
 * Draws the selection band of the date picker: separator lines and two gradient halves.
 */
public class CalendarDatePickerContentView extends LinearLayout {

    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();

    private Shader topGradient;
    private Shader bottomGradient;
    private Matrix gradientMatrix = new Matrix();

    public CalendarDatePickerContentView(Context context) {
        super(context);

        init();
    }

    public CalendarDatePickerContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CalendarDatePickerContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        strokePaint.setStyle(Paint.Style.STROKE);
        // This is the same dimension that onDraw reads as lineWidth, so the line offsets there
        // step by exactly one stroke width.
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.calendar_divider_width));

        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Resources resources = getResources();

        int width = getWidth();
        int height = getHeight();

        float bandHeight = resources.getDimension(R.dimen.calendar_date_picker_content_item_height);
        float gradientHeight = bandHeight / 2;

        // The band is centred in the view. For example, a height of 300 and a bandHeight of 60
        // give top 120 and bottom 180.
        float top = (height - bandHeight) / 2;
        float bottom = top + bandHeight;

        float lineWidth = resources.getDimension(R.dimen.calendar_divider_width);
        strokePaint.setColor(getResources().getColor(R.color.calender_date_picker_content_item_selected_divider_1));
        canvas.drawLine(0, top, width, top, strokePaint);
        // The second top line sits one stroke width below the first, so the two colours form a
        // stacked double edge.
        float lineY = top + lineWidth;

        strokePaint.setColor(getResources().getColor(R.color.calender_date_picker_content_item_selected_divider_2));
        canvas.drawLine(0, lineY, width, lineY, strokePaint);

        //draw top gradient
        int topPictureColors[] = new int[] {
                resources.getColor(R.color.calender_date_picker_content_item_selected_gradient_top_start),
                resources.getColor(R.color.calender_date_picker_content_item_selected_gradient_top_center),
                resources.getColor(R.color.calender_date_picker_content_item_selected_gradient_top_end)
        };
        if (null == topGradient) {
            // The span runs from shader y 0 to gradientHeight, moved onto the band half on each
            // draw, and REPEAT tiles the colours with that period outside it.
            topGradient = new LinearGradient(0, 0, 0, gradientHeight, topPictureColors, null,
                    Shader.TileMode.REPEAT);
        }
        // Moves the shader's 0..gradientHeight span onto the upper half of the band. With top 120
        // and gradientHeight 30, the colours run from y 120 to y 150.
        gradientMatrix.setTranslate(0, top);
        topGradient.setLocalMatrix(gradientMatrix);
        fillPaint.setShader(topGradient);
        // The fill starts two line widths below top, so it leaves both top separators visible.
        canvas.drawRect(0, top + 2 * lineWidth, width, top + gradientHeight, fillPaint);

        //draw bottom gradient
        int bottomPictureColors[] = new int[] {
                resources.getColor(R.color.calender_date_picker_content_item_selected_gradient_bottom_start),
                resources.getColor(R.color.calender_date_picker_content_item_selected_gradient_bottom_center),
                resources.getColor(R.color.calender_date_picker_content_item_selected_gradient_bottom_end)
        };
        // Like the top gradient, this shader is created once using the gradientHeight of the first
        // draw and is reused after that.
        if (null == bottomGradient) {
            bottomGradient = new LinearGradient(0, 0, 0, gradientHeight, bottomPictureColors, null,
                    Shader.TileMode.REPEAT);
        }
        // Starts the bottom gradient's span at the middle of the band.
        gradientMatrix.setTranslate(0, top + gradientHeight);
        bottomGradient.setLocalMatrix(gradientMatrix);
        fillPaint.setShader(bottomGradient);

        // This rect starts one line width above the middle and ends one line width above the
        // bottom. It is drawn before the bottom separators, so those lines paint over its lower
        // edge.
        canvas.drawRect(0, top + gradientHeight - lineWidth, width, bottom - lineWidth, fillPaint);

        // Mirrors the top pair. For example, bottom 180 with lineWidth 1 puts the lines at y 178
        // and y 179.
        lineY = bottom - 2 * lineWidth;
        strokePaint.setColor(getResources().getColor(R.color.calender_date_picker_content_item_selected_divider_3));
        canvas.drawLine(0, lineY, width, lineY, strokePaint);
        lineY += lineWidth;

        strokePaint.setColor(getResources().getColor(R.color.calender_date_picker_content_item_selected_divider_4));
        canvas.drawLine(0, lineY, width, lineY, strokePaint);
    }
}
