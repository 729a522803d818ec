/*
 * Task that fetches profiles for a User and, on the UI thread, applies the first returned item
 * using the field mask it was built with, so applyResponse copies exactly the requested fields.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.UserData;
import com.ixmefen.net.response.ItemArrayResponse;

class UserRequest extends ObserverTaskAdapter {

	final User user;

	final short fields;

	UserRequest(User user, Request request, short fields) {
		super(user, request);
		this.user = user;
		this.fields = fields;
	}

	@Override
	public void onResultAtUIThread(Response resp) {
		try {
			ItemArrayResponse result = (ItemArrayResponse) resp;
			UserData data = result.items[0];
			user.applyResponse(data, fields);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
}
