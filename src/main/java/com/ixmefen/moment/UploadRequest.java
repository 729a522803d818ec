/*
 * An upload request owned by an ImageUploader. It lets progress continue only while the uploader
 * is not cancelled, and it passes the data bytes of the response back to the uploader.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.DataPayload;

class UploadRequest extends UpdateRequest {

	final ImageUploader outer;

	UploadRequest(final ImageUploader outer, ApiRequest request) {
		super(outer, request);
		this.outer = outer;
	}

	@Override
	public boolean doOnProgressAtUIThread(final float progress) {
		// Progress continues only while the owning ImageUploader is not cancelled; once it is, this
		// returns false.
		if(UploadRequest.this.outer.cancelled) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void applyResponse(ApiResponse response) {
		try {
			// A response that is not a DataPayload is logged, and setBytes is not called.
			DataPayload dp = (DataPayload)response;
			this.outer.setBytes(dp.getData());
		} catch(ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public HttpMethod getType() {
		return HttpMethod.UPLOAD;
	}

}
