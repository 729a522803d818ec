/*
 * Draws a vertical strip of one-character section labels and maps touches on it to ListView
 * positions. setSections supplies the labels, bindListView supplies the list and an
 * AlphabetIndexAdapter, and setTextSize sets the largest size onDraw may use. onDraw then fits the
 * paint size to the height each label gets. A touch selects the section under the finger in the
 * list and posts an AlphabetIndexerSelectTask, and showPopup and hidePopup add and remove a popup
 * label in the window.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.jiaoyin.R;

public class AlphabetIndexerView extends View {

    private TextPaint textPaint;
    /**
     * Upper bound for the label size, set only by setTextSize. Until then it is 0, and onDraw can
     * only shrink the text.
     */
    private float textSize;
    /**
     * Height of one line at the paint's current size: the bottom minus the top of its font
     * metrics.
     */
    private float textHeight;
    private ListView listView;
    private AlphabetIndexAdapter indexer;
    private TextView popupView;
    public static final int MAX_SECTIONS = 1000;
    String sections;

    public AlphabetIndexerView(Context context) {
        super(context);
        init();
    }

    public AlphabetIndexerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphabetIndexerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Resources resources = getResources();
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.density = resources.getDisplayMetrics().density;
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        this.textHeight = fontMetrics.bottom - fontMetrics.top;
    }

    public void setTextSize(int size) {
        Context context = getContext();
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        // With a pixel unit, applyDimension returns the size unchanged, so 24 stays 24 pixels.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, resources.getDisplayMetrics());
        this.textPaint.setTextSize(this.textSize);

        FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        this.textHeight = fontMetrics.bottom - fontMetrics.top;
    }

    public void bindListView(ListView listView, AlphabetIndexAdapter indexer) {
        this.listView = listView;
        this.indexer = indexer;
    }

    public void setSections(String sections) {
        this.sections = sections;
        // A strip of zero or one label is hidden, while two or more show it.
        if (TextUtils.isEmpty(this.sections) || this.sections.length() <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the popup from the window manager so it is not left on screen once this view is
        // detached.
        hidePopup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(this.sections)) {
            return;
        }

        int height = getHeight();
        if (height <= 0) {
            return;
        }

        // Integer division: a 520-pixel strip with 26 labels gives 20 pixels per label.
        int itemHeight = height / this.sections.length();

        // shrink or grow the text (up to textSize) to fit each section's height
        if (itemHeight < this.textHeight) {
            // Steps down 1 at a time until a line fits the per-label height, stopping before the
            // size would reach 0.
            while (true) {
                float textSize = this.textPaint.getTextSize() - 1.0f;
                if (Float.compare(textSize, 0.0f) <= 0) {
                    break;
                }
                this.textPaint.setTextSize(textSize);
                FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                this.textHeight = fontMetrics.bottom - fontMetrics.top;
                if (itemHeight >= this.textHeight) {
                    break;
                }
            }
        } else {
            // Steps up 1 at a time while the size stays at or below textSize. A step whose line
            // would overflow the label height is undone, leaving textHeight at the last size that
            // fit.
            while (true) {
                float textSize = this.textPaint.getTextSize() + 1.0f;
                if (Float.compare(this.textSize, textSize) < 0) {
                    break;
                }
                this.textPaint.setTextSize(textSize);
                FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                float grownHeight = fontMetrics.bottom - fontMetrics.top;
                if (itemHeight < grownHeight) {
                    this.textPaint.setTextSize(textSize - 1.0f);
                    break;
                }
                this.textHeight = grownHeight;
            }
        }
        FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float x = getWidth() / 2;
        // The baseline centres the line within the first label's slot. With itemHeight 20,
        // textHeight 16 and fontMetrics.bottom 4, y is 20 - 2 - 4 = 14, and each next label moves
        // down by itemHeight.
        float y = itemHeight - (itemHeight - this.textHeight) / 2.0f - fontMetrics.bottom;
        char[] chars = this.sections.toCharArray();
        int i = 0;
        while (i < chars.length) {
            canvas.drawText(String.valueOf(chars[i]), x, y, this.textPaint);
            y += itemHeight;
            i += 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        int action = event.getAction();
        // Masking with 255 keeps only the action code. The first group of codes selects a section,
        // and the rest do nothing.
        switch (action & 255) {
            case 0:
            case 2:
                if (listView == null || indexer == null) {
                    return b;
                }
                int itemWidth = getHeight() / sections.length();
                if (itemWidth <= 0) {
                    return b;
                }
                // itemWidth is the per-label height, so y 95 in a 520-pixel strip of 26 labels (20
                // each) picks section 4.
                int i = (int) (event.getY() / itemWidth);
                if (i < 0 || sections.length() <= i) {
                    return b;
                }
                int pos = indexer.getPositionForSection(i);
                // ListView positions include header views, so the header count is added to the
                // adapter's position.
                listView.setSelection(pos + listView.getHeaderViewsCount());
                if (sections.length() > i) {
                    post(new AlphabetIndexerSelectTask(this, i));
                }
                break;
            case 1:
            case 3:
            case 4:
                break;
        }
        return b;
    }

    Runnable hidePopupTask = new AlphabetIndexerUpdater(this);

    final void showPopup(String text) {
        if (this.popupView == null) {
            // The popup is inflated and added to the window once. Later calls only change its text
            // until hidePopup removes it.
            this.popupView = ((TextView) ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.list_popup, null));
            this.popupView.setText(text);
            int i = getResources().getDimensionPixelSize(R.dimen.fading_desc_overlay_size);
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(i, i, WindowManager.LayoutParams.TYPE_APPLICATION, 56, -3);
            windowManager.addView(this.popupView, layoutParams);
            clearFocus();

        } else {
            this.popupView.setText(text);
        }
    }

    final void hidePopup() {
        if (this.popupView != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(this.popupView);
            // Cleared so the next showPopup inflates and adds a new popup.
            this.popupView = null;
        }
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
    }
}
