/*
 * Describes one HTTP API call: subclasses supply the URL and turn raw response bytes into an
 * ApiResponse, while the base adds a User-Agent header and defaults to no body.
 */
package com.ixmefen.protocol;

import java.util.ArrayList;
import java.util.List;

import com.ixmefen.app2.AppComponents;

import org.apache.http.message.BasicHeader;

public abstract class ApiRequest {
    public abstract String getUrl();

    /**
     * Builds a new list on each call, so a subclass can call super and append its own headers.
     */
    public List getHeaders() {
        List ret = new ArrayList();
        // Every request carries a User-Agent taken from the server config.
        ret.add(new BasicHeader("User-Agent", AppComponents.getInstance().getServerConfig().getUserAgent()));
        return ret;
    }

    public List getBody() {
        return null;
    }

    public ApiResponse parseResponse(String content) {
        return null;
    }

    public abstract ApiResponse parseResponse(byte[] content);
}
