/*
 * Holds an array of FeedEvent records in its events field.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class EventListResponse extends Response {
    public FeedEvent[] events;
}
