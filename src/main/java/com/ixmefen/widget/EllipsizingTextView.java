/*
 * TextView that truncates its own text to a line limit and appends "..." instead of using the
 * platform ellipsizing. onTextChanged keeps the untruncated text in fullText and marks the text
 * dirty, as do setMaxLines and width changes. The next onDraw then runs ellipsize, which rewrites
 * the shown text and notifies listeners when the truncated state flips. settingText stops
 * ellipsize's own setText from overwriting fullText.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
    private static final String ELLIPSIS = "..."; 

    private final List listeners = new ArrayList();

    private boolean ellipsized;
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalHeight = 0.0f;
    private boolean textDirty;
    private boolean settingText;
    private CharSequence fullText;


    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:maxLines from XML, using -1, meaning no limit, when the attribute is
        // absent.
        final int attributeIntValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", -1);
        setMaxLines(attributeIntValue);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final int attributeIntValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", -1);
        setMaxLines(attributeIntValue);
    }

    /**
     * Left empty so callers cannot turn the built-in ellipsizing back on.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Kept so buildLayout wraps with the same spacing the view uses.
        this.lineAdditionalHeight = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Skips changes made by ellipsize's own setText, so fullText holds the caller's text.
        if (!settingText) {
            fullText = text.toString();
            textDirty = true;
        }
    }

    private void ellipsize() {
        int targetLines = getMaxLinesValue();
        CharSequence workingText = fullText;
        boolean ellipsized = false;
        if (targetLines != -1) {
            Layout layout = buildLayout(workingText);
            int linesCount = layout.getLineCount();
            if (linesCount > targetLines) {
                workingText = fullText.subSequence(0, layout.getLineEnd(targetLines - 1));
                while (buildLayout(workingText + ELLIPSIS).getLineCount() > targetLines) {
                    workingText = workingText.subSequence(0, workingText.length() - 1);
                }
                workingText = workingText + ELLIPSIS;
                ellipsized = true;
            }
        }
        // Comparing first avoids a setText, and another text-change cycle, when nothing changed;
        // with no limit, this step restores the full text.
        if (!workingText.equals(getText())) {
            settingText = true;
            try {
				setText(workingText);
			} finally {
				settingText = false;
			}
        }
        this.textDirty = false;
        // Listeners hear only transitions between truncated and not truncated.
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (OnSelectionChangeListener listener : (List<OnSelectionChangeListener>) listeners) {
                listener.onStateChanged(ellipsized);
            }
        }
    }

    private Layout buildLayout(CharSequence workingText) {
        // Wraps at the content width, which is the view width minus horizontal padding, with the
        // view's own paint and line spacing.
        return new StaticLayout(workingText, getPaint(), (getWidth() - getPaddingLeft()) - getPaddingRight(), android.text.Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineAdditionalHeight, false);
    }

    public void addListener(OnSelectionChangeListener listener) {
        // Null listeners are rejected so the notification loop can call every entry.
        if (listener == null)
        	throw new NullPointerException();
        listeners.add(listener);
    }

    public void removeListener(OnSelectionChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    public int getMaxLinesValue() {
        return maxLines;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        textDirty = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width changes wrapping, so truncation must run again at the next draw.
        if (w != oldw) {
            textDirty = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textDirty) {
            // Turn off the built-in ellipsizing before truncating the text ourselves.
            super.setEllipsize(null);
            ellipsize();
        }
        super.onDraw(canvas);
    }

}
