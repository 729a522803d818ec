/*
 * Compound button view: a horizontal, vertically centred LinearLayout with fixed padding. It
 * inflates its image and text children from a layout resource into itself and fills them from the
 * CustomImageButton styled attributes. All three constructors funnel into init. setImage and
 * setText can also be called later; they ignore a null image or empty text and keep the current
 * content.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.jiaoyin.R;

public class SNSImageButton extends LinearLayout {

	public SNSImageButton(
			Context context
			) {
		super(context);
		init(context, null);
	}

	public SNSImageButton(
			Context context,
			AttributeSet attrs
			) {
		super(context, attrs);
		init(context, attrs);
	}

	public SNSImageButton(
			Context context,
			AttributeSet attrs,
			int defStyle
			) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(
			Context context,
			AttributeSet attrs
			) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		int paddingLeft = getResources().getDimensionPixelSize(R.dimen.common_padding_default);
		int paddingV = getResources().getDimensionPixelSize(R.dimen.common_padding_tiny);
		setPadding(paddingLeft, paddingV, paddingLeft, paddingV);

		// Inflating with this as the root attaches the children directly, so setImage and setText
		// can only find their views after this step has run.
		LayoutInflater
		.from(context)
		.inflate(R.layout.common_button_sns_layout, this);

		// Without attributes, as with the single-argument constructor, the inflated defaults are
		// left unchanged.
		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageButton);
			Drawable drawable = a.getDrawable(R.styleable.CustomImageButton_buttonImage);
			String text = a.getString(R.styleable.CustomImageButton_buttonText);
			// The TypedArray is recycled once both values have been read, before they are applied.
			a.recycle();

			setImage(drawable);
			setText(text);
		}
	}

	public void setImage(
			Drawable image
			) {
		if (null != image) {
			ImageView imageView = (ImageView) findViewById(R.id.imageView_sns_button_image);
			imageView.setImageDrawable(image);
		}
	}

	public void setText(
			String text
			) {
		if (!TextUtils.isEmpty(text)) {
			TextView textView = (TextView) findViewById(R.id.textView_sns_button_text);
			textView.setText(text);
		}
	}

}
