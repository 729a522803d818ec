/*
 * A TextView that renders its text as HTML and turns web URLs into links.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

public class RichTextView extends TextView {

	public RichTextView(Context context) {
		super(context);
		init();
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RichTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
                setAutoLinkMask(Linkify.WEB_URLS);
	}

	public void setRichText(String text) {
                // Newlines become <br> because Html.fromHtml collapses plain line breaks; text
                // must be non-null, since replace is called on it.
                setText(Html.fromHtml(text.replace("\n", "<br>")));
	}

}
