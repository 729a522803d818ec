package com.ixmefen.protocol;

import com.ixmefen.net.response.ResultCode;
import com.ixmefen.utility.ByteStream;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Base of every TCP request; command is the frame's command code. A frame is an 8-byte little-endian
 * header (0xCD, 0x02 for commands below 0x100 or 0x04 for the others, u16 command, u8 0, u24 body
 * length) followed by the body. Subclasses that build their own frame override toBytes.
 */
public abstract class Request {
    protected short command;

    public Request(short command) {
        this.command = command;
    }

    /**
     * Writes the header with a body length of 0; toBytes fills the length in once the body is
     * written.
     */
    public void writeTo(ByteStream bs) {
        bs.put((byte) 0xCD);
        bs.put((byte) ((command & 0xFFFF) < 0x100 ? 0x02 : 0x04));
        bs.put(command);
        bs.put(0);
    }

    public byte[] toBytes() {
        ByteStream bs = new ByteStream(64, ByteOrder.LITTLE_ENDIAN);
        writeTo(bs);
        byte[] bytes = Arrays.copyOf(bs.getBytes(), bs.getBytesCount());
        int length = bytes.length - 8;
        bytes[5] = (byte) length;
        bytes[6] = (byte) (length >> 8);
        bytes[7] = (byte) (length >> 16);
        return bytes;
    }

    /**
     * Called by the consumers with a received frame; null means the frame could not be read.
     */
    public Response parseResponse(byte[] data) {
        return parsePacket(data);
    }

    /**
     * Reads a bare result code; a frame with a body gives null unless a subclass reads it.
     */
    public Response parsePacket(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            buffer.get();
            buffer.get();
            buffer.getShort();
            byte code = buffer.get();
            if (buffer.getInt() == 0) {
                return new ResultCode(code);
            }
        } catch (BufferUnderflowException e) {
        }
        return null;
    }

    /**
     * The AES key and IV of the connection; only the encrypted requests keep them.
     */
    public void setKeys(byte[] key, byte[] iv) {
    }
}
