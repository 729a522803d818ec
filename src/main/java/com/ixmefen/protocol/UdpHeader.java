/*
 * Type and flags bytes for a UDP packet header, with version and login type constants.
 */
package com.ixmefen.protocol;

public class UdpHeader {
    public byte type;
    public byte flags;

    public static final byte PROTOCOL_VERSION = 0xc;

    public static final byte TYPE_LOGIN = 0x01;
}
