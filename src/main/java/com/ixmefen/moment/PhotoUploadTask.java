/*
 * Uploads a photo moment's image file and hands the data in the response back to the moment.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.net.response.DataPayload;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;

class PhotoUploadTask extends UpdateRequest {
    final PhotoMoment owner;

    PhotoUploadTask(final PhotoMoment moment, final ApiRequest request) {
        super(moment, request);
        owner = moment;
    }

    /**
     * The response is expected to be a DataPayload, whose data becomes the moment's photoData. A
     * response of any other type is only logged.
     */
    @Override
    public void applyResponse(final ApiResponse response) {
        try {
            final DataPayload image = (DataPayload) response;
            owner.applyPhotoBytes(image.getData());
        } catch (final ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpMethod getType() {
        return HttpMethod.UPLOAD;
    }
}
