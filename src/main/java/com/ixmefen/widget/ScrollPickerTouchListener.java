/*
 * Clears the picker's adjusting flag on every touch down so the next idle scroll snaps again;
 * returning false leaves the event to the list's own handling.
 */
package com.ixmefen.widget;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ScrollPickerTouchListener implements View.OnTouchListener {

	final ScrollPickerAdapter owner;

	ScrollPickerTouchListener(ScrollPickerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			owner.adjusting = false;
			Log.i("zzb", "adjust_ = false");
		}
		return false;
	}
}
