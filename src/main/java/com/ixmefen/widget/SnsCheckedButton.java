/*
 * Inflates a titled image button with a check mark. When the view comes from XML, it takes its
 * title and image from the CustomView styled attributes, and setChecked shows or hides the mark.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.jiaoyin.R;

public class SnsCheckedButton extends RelativeLayout {
	
	public SnsCheckedButton(Context context) {
		super(context);
		// With no attributes, the layout's own title and image stay.
		init(context, null);
	}

	public SnsCheckedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SnsCheckedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.sns_checked_button, this);
		
		if (attrs != null) {
			final TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.CustomView);
			String title = array.getString(R.styleable.CustomView_title);
			// An empty or missing title leaves the layout's text as it is, and a missing drawable
			// likewise keeps the layout's image.
			if (!TextUtils.isEmpty(title))
				((TextView)findViewById(R.id.title)).setText(title);
			Drawable drawable = array.getDrawable(R.styleable.CustomView_button_image_drawable);
			if (drawable != null) {
				((ImageView)findViewById(R.id.image)).setImageDrawable(drawable);
			}
			// Recycling returns the TypedArray to its pool, so it must not be read after this.
			array.recycle();
		}
	}

	public void setChecked(boolean checked) {
		ImageView mark = (ImageView)findViewById(R.id.mark);
		if (checked) {
			mark.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the mark's space, so the button doesn't change size when toggled.
			mark.setVisibility(View.INVISIBLE);
		}
	}
}
