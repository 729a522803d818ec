/*
 * A VideoView subclass that adds no behaviour; its constructors only pass their arguments on to
 * VideoView's, so it can be built in code or inflated from XML.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoPreviewView extends VideoView {

	public VideoPreviewView(Context context) {
		super(context);
	}

	public VideoPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
