package com.xd.jiaoyin;

/**
 * 
 * <p>Use this class to match non-callback action invoked 
 * from the parent task.</p>
 */
class EmptyRunnable implements Runnable {
	
	final FriendListActivity activity;
	
	EmptyRunnable(FriendListActivity activity){
		
		this.activity = activity;
	}
	
	/**
	 * Does nothing, for callers that need a Runnable but no follow-up.
	 */
	public void run() {
	
		// do nothing
	}
}
