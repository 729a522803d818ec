package com.xd.jiaoyin;

import android.view.View;

/**
 * 
 * <p>It is used to handle go prev event from button instance.</p>
 */
class EmailSignInBackListener implements View.OnClickListener {
	
	/**
	 * Back button of the email sign-in page; it holds the activity only to call toPrev.
	 */
	final EmailSignInActivity activity;
	
	EmailSignInBackListener(EmailSignInActivity activity) {
		
		this.activity = activity;
	}

	public void onClick(View v) {
		
		// just leave
		activity.toPrev();
	}
}
