/*
 * Holds a list of identifiers as a long array.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class IdArrayResponse extends Response {
    public long[] ids;
}
