package com.ixmefen.protocol;

/**
 * Carries a type byte and flags, which starts at zero.
 */
public class UdpPacket {    
    public byte type;
    public byte flags = 0x00;    
    
    public static final byte PROTOCOL_VERSION = 0xc;
    
    public static final byte TYPE_LOGIN = 0x01;

    public UdpPacket(byte type) {
        this.type = type;
    }

    public byte[] toBytes() {
        return null;
    }
}
