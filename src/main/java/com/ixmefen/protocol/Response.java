package com.ixmefen.protocol;

import com.ixmefen.utility.ByteStream;

/**
 * Base of every TCP reply.
 */
public abstract class Response {

    public Response() {
    }

    /**
     * Reads an 8-byte frame header: magic, version, u16 command, u8 result code, u24 body length.
     * The magic and version must be the expected ones.
     */
    public static FrameHeader parseFrame(byte magic, byte version, ByteStream bs) throws ProtocolException {
        if (bs.getRemainingByteCount() < 8) {
            throw new ProtocolException("short frame header");
        }
        if (bs.get() != magic || bs.get() != version) {
            throw new ProtocolException("unexpected frame type");
        }
        FrameHeader header = new FrameHeader();
        header.command = bs.getShort();
        header.resultCode = bs.get();
        header.bodyLength = (bs.get() & 0xFF) | (bs.get() & 0xFF) << 8 | (bs.get() & 0xFF) << 16;
        return header;
    }
}
