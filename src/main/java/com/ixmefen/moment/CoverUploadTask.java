/*
 * Upload task whose response data becomes the draft VideoState's cover bytes, which uploadVideo
 * needs before it sends the video file itself; a moment with no state keeps nothing.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.DataPayload;

class CoverUploadTask extends UpdateRequest {
    
    final VideoMoment owner;
    
    CoverUploadTask(VideoMoment owner_, ApiRequest request_) {
        super(owner_, request_);
        owner = owner_;
    }
    
    @Override
    public void applyResponse(ApiResponse response) {
        try {
            // A response that is not a DataPayload, or a state that is not a VideoState, ends in
            // the catch and leaves the cover unset.
            DataPayload payload = (DataPayload) response;
            VideoState state = (VideoState) owner.getState();
            if (state != null) {
                state.cover = payload.getData();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpMethod getType() {
        return HttpMethod.UPLOAD;
    }
}
