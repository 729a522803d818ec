/*
 * Sends the announcement screen back to its previous screen on click.
 */
package com.xd.jiaoyin;

import android.view.View;

class AnnouncePrevClickListener implements View.OnClickListener {

	final AnnounceActivity activity;

	AnnouncePrevClickListener(AnnounceActivity v) {
		activity = v;
	}

	@Override
	public void onClick(View arg0) {
		activity.toPrev();
	}

}
