/*
 * Adds a timestamp and a kind byte to the UDP header fields.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.UdpHeader;

public class TypedNotice extends UdpHeader {
    /** 序号(时间戳)  */
    public long timestamp;
    public byte kind;
}
