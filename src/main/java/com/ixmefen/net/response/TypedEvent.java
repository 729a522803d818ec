/*
 * Extends the UDP header with a long timestamp and a kind byte.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.UdpHeader;

public class TypedEvent extends UdpHeader {
    public long timestamp;
    public byte kind;
}
