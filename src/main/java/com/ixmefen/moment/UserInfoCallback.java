/*
 * Handles a GET request's result on the UI thread. The response is cast to IdArrayResponse and its
 * ids go to the owning SearchUserList's loadUsers; other response types are only printed.
 */
package com.ixmefen.moment;

class UserInfoCallback extends ObserverTaskAdapter {
	final SearchUserList owner;

	UserInfoCallback(SearchUserList owner, com.ixmefen.protocol.Request request) {
		super(owner, request);
		this.owner = owner;
	}

	@Override
	public void onResultAtUIThread(com.ixmefen.protocol.Response resp) {
		try {
			com.ixmefen.net.response.IdArrayResponse idsResponse = (com.ixmefen.net.response.IdArrayResponse) resp;
			owner.loadUsers(idsResponse.ids);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public com.ixmefen.api.AccessType getAccessType() {
		return com.ixmefen.api.AccessType.GET;
	}
}
