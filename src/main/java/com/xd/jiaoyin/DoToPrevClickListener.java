package com.xd.jiaoyin;

import android.content.DialogInterface;

/**
 * 
 * <p>Dialog button callback that leaves the post moment page.</p>
 */
class DoToPrevClickListener implements DialogInterface.OnClickListener {
	
	final AGaoDePostMoment postMoment;
	
	DoToPrevClickListener(AGaoDePostMoment moment) {
		
		postMoment = moment;
	}
	
	/**
	 * Leaves the page for any button, because which is not checked.
	 */
	public void onClick(DialogInterface dialog, int which) {
		
		// just leave 
		postMoment.doToPrev();
	}
}
