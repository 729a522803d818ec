/*
 * Hosts the post-moment screen on the map activity base and hands nearly every lifecycle,
 * activity-result, context-menu and media callback to one PostMomentWrapper. The wrapper is built
 * in onCreate before sign-in work is queued and is dropped in onDestroy, so it exists only between
 * those two calls. Leaving goes through toPrev, which asks the user to confirm first when the
 * wrapper reports canRelease.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.utility.PostMomentWrapper;

public class AGaoDePostMoment extends AMapActivity {
	PostMomentWrapper postWrapper = null;
	/**
	 * Runs the base class's back navigation first, then forwards the same step to the wrapper.
	 */
	final void doToPrev() {
		super.toPrev();
		postWrapper.doToPrev();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		postWrapper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The wrapper's handling has no effect on the return value, which always comes from the
		// base class.
		postWrapper.onContextItemSelected(item);		
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_moment);

		// The wrapper is created, initialised and given this activity as context before
		// PostMomentInitTask is handed to signInThen.
		postWrapper = new PostMomentWrapper();
		postWrapper.onCreate();
		postWrapper.setContext(this);
		super.signInThen(new PostMomentInitTask(this, savedInstanceState));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		postWrapper.onCreateContextMenu(menu, v, menuInfo);		
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		postWrapper.onDestroy(this);
		postWrapper = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		postWrapper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		postWrapper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		postWrapper.onSaveInstanceState(outState);
	}

	@Override
	public void setPhoto(String photoPath) {
		postWrapper.setPhoto(photoPath);	
	}

	@Override
	public void setVideo(String videoPath) {
		postWrapper.setVideo(videoPath);
	}

	@Override
	public void toPrev() {
		// When canRelease is true, a dialog asks before leaving. The neutral button has no
		// listener, so it only closes the dialog. Otherwise back navigation runs at once.
		if(postWrapper.canRelease()) {
			new AlertDialog.Builder(this).setMessage(getString(R.string.exit_wrong_message_header)+getString(R.string.exit_wrong_message)).setPositiveButton(R.string.confirm_toprev, new DoToPrevClickListener(this)).setNeutralButton(R.string.cancel_toprev, null).show();
		}	else
			doToPrev();
	}	

}
