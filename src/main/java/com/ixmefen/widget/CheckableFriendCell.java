package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Friend cell that differs from UserListCell only in the layout it supplies.
 */
public class CheckableFriendCell extends UserListCell {

    public CheckableFriendCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckableFriendCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableFriendCell(Context context) {
        super(context);
    }

    /**
     * Layout used for this cell in place of the base one.
     */
    @Override
    protected int getLayoutResId() {
        return 2130903061;
    }
}
