/*
 * An EditText whose input connection clears the IME flag that suppresses the enter action, so the
 * soft keyboard can offer its action key; the flag is cleared only when the superclass returns a
 * connection.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class NoReturnEditText extends EditText{

	public NoReturnEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoReturnEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoReturnEditText(Context context) {
		super(context);
	}
	@Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        if (conn != null) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return conn;
    }

}
