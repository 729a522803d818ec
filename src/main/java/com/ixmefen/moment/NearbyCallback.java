/*
 * Handles a nearby search's result on the UI thread. The response is cast to RecordArrayResponse
 * and its records go to the owning LocationListSession's loadItems; any other response type is
 * only printed.
 */
package com.ixmefen.moment;

class NearbyCallback extends ObserverTaskAdapter {
	final LocationListSession owner;

	NearbyCallback(LocationListSession owner, com.ixmefen.protocol.Request request) {
		super(owner, request);
		this.owner = owner;
	}

	@Override
	public void onResultAtUIThread(com.ixmefen.protocol.Response resp) {
		try {
			com.ixmefen.net.response.RecordArrayResponse recordsResponse = (com.ixmefen.net.response.RecordArrayResponse) resp;
			owner.loadItems(recordsResponse.records);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public com.ixmefen.api.AccessType getAccessType() {
		return com.ixmefen.api.AccessType.GET;
	}
}
