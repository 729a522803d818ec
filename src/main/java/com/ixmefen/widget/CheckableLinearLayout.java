/*
 * Implements Checkable by delegating each call to the descendant with id compound_button. If that
 * view is missing, isChecked reports false and the setters do nothing. If it is not a
 * CompoundButton, the same happens and the cast failure is printed.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import com.xd.jiaoyin.R;

/**
 * Class used to deal with a check box.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If the view is the checked state.
     *
     * @return True if checked.
     */
    @Override
    public boolean isChecked() {
        // Stays false when the child is missing or the cast fails.
        boolean isChecked = false;
        try {
            // findViewById searches this layout and its descendants and returns the first match.
            final CompoundButton checkBox = (CompoundButton) findViewById(R.id.compound_button);
            if (checkBox != null)
                isChecked = checkBox.isChecked();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        try {
            final CompoundButton checkBox = (CompoundButton) findViewById(R.id.compound_button);
            // With no matching child, the call is a no-op.
            if (checkBox != null)
                checkBox.setChecked(checked);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toggle() {
        try {
            final CompoundButton checkBox = (CompoundButton) findViewById(R.id.compound_button);
            // Flips the child's own state; this layout keeps no checked flag of its own.
            if (checkBox != null)
                checkBox.toggle();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
