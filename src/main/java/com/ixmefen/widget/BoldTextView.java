/*
 * TextView whose text is drawn in simulated bold by setting fake-bold on its paint in every
 * constructor, so it applies whether built in code or inflated from XML.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldTextView extends TextView {
    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoldTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getPaint().setFakeBoldText(true);
    }
}
