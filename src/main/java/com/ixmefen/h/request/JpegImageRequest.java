/*
 * Appends "&mime=image/jpeg" to the URL built by SizedImageRequest.
 */
package com.ixmefen.h.request;

public class JpegImageRequest extends SizedImageRequest {
    public static final String MIME_TYPE = "image/jpeg";
    public JpegImageRequest(String path) {
        super(path);
    }

    @Override
    public String getUrl() {
        StringBuffer mediaPath = new StringBuffer(super.getUrl());
        mediaPath.append("&mime=");
        mediaPath.append(MIME_TYPE);
        return mediaPath.toString();
    }
}
