/*
 * Task bound to a ContactInfoData owner that declares SET access. Its reset hook only calls the
 * inherited empty onReset.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;

class EmailUploadTask extends ObserverTaskAdapter {

	final ContactInfoData owner;

	EmailUploadTask(ContactInfoData owner, Request request) {
		super(owner, request);
		this.owner = owner;
	}

	@Override
	public void onReset() {
		super.onReset();
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.SET;
	}
}
