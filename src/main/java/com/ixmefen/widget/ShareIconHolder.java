/*
 * Holds a share row's icon and label views for ShareIconAdapter.getView to bind.
 */
package com.ixmefen.widget;

import android.widget.ImageView;
import android.widget.TextView;

class ShareIconHolder {
	ImageView iconView;
	TextView labelView;
	final ShareIconAdapter owner;
	ShareIconHolder(ShareIconAdapter shareiconadapter)
	{
		owner=shareiconadapter;
	}
}
