/*
 * Downloads a resource from a caller-supplied URL as given, without the resource host or query
 * parameters the parent adds, and wraps the bytes as an ImageResource.
 */
package com.ixmefen.h.request;

import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.ImageResource;

public class DirectUrlRequest extends RangedDownloadRequest {
    private String url;
    public DirectUrlRequest(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public ApiResponse parseResponse(byte[] data) {
        return new ImageResource(getCacheType(), getCacheName(), data);
    }
}
