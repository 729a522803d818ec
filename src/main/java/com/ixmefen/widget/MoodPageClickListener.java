/*
 * Click handler set on filled avatar slots of mood pages; it only writes a log line.
 */
package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.utility.IxmeFenLog;

class MoodPageClickListener implements View.OnClickListener {
	final MoodPagerAdapter owner;
	MoodPageClickListener(MoodPagerAdapter adapter) {
		super();
		owner = adapter;
	}

	@Override
	public void onClick(View view) {
		
		IxmeFenLog.i("test", "--------------onClickListener");
	}
}
