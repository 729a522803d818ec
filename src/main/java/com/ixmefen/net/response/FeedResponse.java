/*
 * Holds a level byte and an array of MomentInfo entries.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.MomentInfo;
import com.ixmefen.protocol.Response;

public class FeedResponse extends Response {
    public byte level;
    public MomentInfo[] entries;
}
