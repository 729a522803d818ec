/*
 * Completion handler for a contact cell's invite request. It posts a success or failure runnable
 * to the app's shared handler so the cell's views change on that handler's thread, while its
 * lifecycle hooks do nothing.
 */
package com.ixmefen.widget;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.ErrorCode;
import com.ixmefen.protocol.Request;

class InviteApiCallback extends AbstractAuthTask {

	final ContactCell cell;

	InviteApiCallback(ContactCell cell, Request request) {
		super(request);
		this.cell = cell;
	}

	
    private void postInviteResult(boolean success)
	{
		if (success) {
			AppComponents.getInstance().getHandler().post(new InviteSuccessRunnable(this));
		} else {
			AppComponents.getInstance().getHandler().post(new InviteFailureRunnable(this));
		}
	}
    
	@Override
	public boolean handleProtocolError(byte resultCode) {

		// A result code of 0 counts as success and any other as failure; the base handling still
		// runs and its return value is passed back.
		if (resultCode != 0) {
			postInviteResult(false);
		} else {
			postInviteResult(true);
		}
		return super.handleProtocolError(resultCode);
	}

	@Override
	public boolean doOnIOError(ErrorCode errorCode) {
		postInviteResult(false);
		return super.doOnIOError(errorCode);
	}

	@Override
	public void onCanceled() {
	}

	@Override
	public void onExecuting() {
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onInterrupted() {
	}

	@Override
	public void onPending() {
	}

}
