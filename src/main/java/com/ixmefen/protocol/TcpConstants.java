/*
 * Byte constants for the TCP protocol: packet types, flag bits for compressed and encrypted
 * payloads, connection states as distinct bits, and protocol version 12.
 */
package com.ixmefen.protocol;

public interface TcpConstants {
    public static final byte TYPE_LOGIN = 0x01;
    public static final byte TYPE_HEARTBEAT = 0x01;
    public static final byte TYPE_DATA = 0x02;
    
    public static final byte FLAG_COMPRESSED = 0x01;    
    public static final byte FLAG_ENCRYPTED = 0x02;

    public static final byte STATE_IDLE = 0x01;    
    public static final byte STATE_BUSY = 0x02;
    public static final byte STATE_CLOSED = 0x04;
    
    public static final byte PROTOCOL_VERSION = 0xc;
}
