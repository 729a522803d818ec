/*
 * GET task that, on a result, points the owner's contact and matched lists at the list it was
 * built with, then loads the response's entries into the owner.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.EntryArrayResponse;

import java.util.ArrayList;

class ListLoadTask extends ObserverTaskAdapter {

	final ContactInfoData owner;
	final ArrayList list;

	ListLoadTask(ContactInfoData owner, Request request, ArrayList list) {
		super(owner, request);
		this.owner = owner;
		this.list = list;
	}

	@Override
	public void onResultAtUIThread(Response response) {
		try {
			// Both fields get the same list instance before the cast, so they change even when the
			// response has another type.
			owner.contactList = owner.matchedList = list;
			EntryArrayResponse entryResponse = (EntryArrayResponse) response;
			ContactInfoData.loadEntries(owner, entryResponse.entries);
		} catch (final ClassCastException cce) {
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
}
