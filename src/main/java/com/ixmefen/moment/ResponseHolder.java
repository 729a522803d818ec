/*
 * Carries a moment feed through a MomentUpdateBatch while the users it refers to are being looked
 * up.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.Feed;

public class ResponseHolder extends MomentUpdateBatch {
	private Feed response;
	
	public ResponseHolder(Feed response) {
		this.response = response;
	}
	
	public Feed getResponse() {
		return response;
	}
}
