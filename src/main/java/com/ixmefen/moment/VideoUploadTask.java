/*
 * Upload task for a video whose cover is already known; on response it ignores the body and passes
 * the cover bytes it was built with to the owner's applyCover, which gives the moment its payload.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;

class VideoUploadTask extends UpdateRequest {
    
    final VideoMoment owner;
    final byte[] cover;
    
    VideoUploadTask(VideoMoment owner_, ApiRequest request_, byte[] cover_) {
        super(owner_, request_);
        owner = owner_;
        cover = cover_;
    }
    
    @Override
    public void applyResponse(ApiResponse response) {
        owner.applyCover(cover);
    }

    @Override
    public HttpMethod getType() {
        return HttpMethod.UPLOAD;
    }
}
