/*
 * Inflates an edit text with a clear control and wires the two together. Clicks on the clear view
 * go to a ClearTextClickListener holding the EditText, and every text change goes to a
 * ClearVisibilityWatcher holding the clear view.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.xd.jiaoyin.R;

public class SingleLineEditText extends LinearLayout {

	public SingleLineEditText(Context context) {
		super(context);
		init(context);
	}

	public SingleLineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SingleLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.single_line_edittext,
				this);
		// Both views must exist in single_line_edittext, or the listener calls below throw
		// NullPointerException.
		EditText edittext = (EditText) findViewById(R.id.edittext);

		View clearText = findViewById(R.id.clear_text);

		clearText.setOnClickListener(new ClearTextClickListener(this, edittext));

		edittext.addTextChangedListener(new ClearVisibilityWatcher(this,
				clearText));
	}
}
