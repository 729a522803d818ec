/*
 * A UserListCell whose only change is the layout resource it returns from getLayoutResId; the
 * three constructors just pass their arguments through to the base class.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.xd.jiaoyin.R;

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

    @Override
    protected int getLayoutResId() {
        return R.layout.checkable_friend_cell;
    }
}
