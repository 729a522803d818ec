/*
 * Dialog button handler that calls the post activity's doToPrev for whichever button it is
 * attached to.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class PostMomentBackDialogListener implements DialogInterface.OnClickListener {

	final PostMomentActivity activity;

	PostMomentBackDialogListener(final PostMomentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.doToPrev();
	}
}
