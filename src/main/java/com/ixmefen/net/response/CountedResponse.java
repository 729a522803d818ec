/*
 * Holds a count together with a long updatedAt value.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class CountedResponse extends Response {
    public int count;
    public long updatedAt;
}
