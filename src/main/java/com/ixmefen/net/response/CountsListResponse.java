/*
 * Holds an array of Counts objects in its public items field.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Counts;
import com.ixmefen.protocol.Response;

public class CountsListResponse extends Response {
    public Counts[] items;
}
