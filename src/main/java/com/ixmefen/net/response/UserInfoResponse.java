/*
 * Holds a Feed that the constructor creates, so info is never null on a new object.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.Response;

public class UserInfoResponse extends Response {
    public Feed info;

    public UserInfoResponse() {
        info = new Feed();
    }
}
