/*
 * Handles a GET request's result on the UI thread. The response is cast to IdListResponse and its
 * ids go to the owning FriendUpdateTask's loadUsers; any other response type is only printed.
 */
package com.ixmefen.moment;

class FriendListCallback extends ObserverTaskAdapter {
	final FriendUpdateTask owner;

	FriendListCallback(FriendUpdateTask owner, com.ixmefen.protocol.Request request) {
		super(owner, request);
		this.owner = owner;
	}

	@Override
	public void onResultAtUIThread(com.ixmefen.protocol.Response resp) {
		try {
			com.ixmefen.net.response.IdListResponse idsResponse = (com.ixmefen.net.response.IdListResponse) resp;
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
