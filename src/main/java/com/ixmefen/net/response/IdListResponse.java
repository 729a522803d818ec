/*
 * Holds identifiers in a long array in its ids field.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class IdListResponse extends Response {
    public long[] ids;
}
