package com.ixmefen.protocol;

/**
 * Carries a type byte and flags2, which starts at zero.
 */
public class UdpPacket {    
    public byte type;
    public byte flags2 = 0x00;    
    
    public static final byte PROTOCOL_VERSION2 = 0xc;
    
    public static final byte TYPE_LOGIN = 0x01;

    public UdpPacket(byte type) {
        this.type = type;
    }

    public byte[] toBytes() {
        byte[] ret = null;
        return ret;
    }
}
