/*
 * Screen for posting a photo or video moment, with PostMomentWrapper doing the work. Setup that
 * needs a signed-in user is deferred to PostMomentInitRunnable through runWhenSignedIn. Lifecycle,
 * result, context-menu and media callbacks are forwarded to the wrapper. Going back asks for
 * confirmation while the wrapper reports canRelease. Otherwise it leaves through doToPrev.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.ixmefen.app.MapActivity;
import com.ixmefen.utility.PostMomentWrapper;

public class PostMomentActivity extends MapActivity {

	PostMomentWrapper postMomentWrapper = null;

	/**
	 * Leaves without the confirmation check in toPrev, then lets the wrapper clean up.
	 */
	final void doToPrev(){
		super.toPrev();
		postMomentWrapper.doToPrev();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The wrapper sees the result before the base class does.
		postMomentWrapper.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		postMomentWrapper.onContextItemSelected(item);
		// The wrapper's handling does not affect the value returned, which comes from the base
		// class.
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_moment_post);
		// The wrapper's onCreate runs before it receives its context.
		postMomentWrapper = new PostMomentWrapper();
		postMomentWrapper.onCreate();
		postMomentWrapper.setContext(this);
		super.runWhenSignedIn(new PostMomentInitRunnable(this, savedInstanceState));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		postMomentWrapper.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		postMomentWrapper.onDestroy(this);
		postMomentWrapper = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		postMomentWrapper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		postMomentWrapper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		postMomentWrapper.onSaveInstanceState(outState);
	}

	@Override
	public void setPhoto(final String path) {
		postMomentWrapper.setPhoto(path);
	}

	@Override
	public void setVideo(final String path) {
		postMomentWrapper.setVideo(path);
	}

	@Override
	public void toPrev() {
		if (postMomentWrapper.canRelease()) {
			// The message joins the back-dialog text and the question string. Cancel only
			// dismisses the dialog, and the page stays open.
			new AlertDialog.Builder(this).setMessage(
					this.getString(R.string.moment_post_backdialog_message) + this.getString(R.string.global_question))
					.setPositiveButton(R.string.global_ok, new PostMomentBackDialogListener(this)).setNeutralButton(
							R.string.global_cancel, null).show();
		}
		else {
			this.doToPrev();
		}
	}
}
