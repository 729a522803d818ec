package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 2, sent unencrypted: a length-prefixed name followed by a 4-byte little-endian int.
 */
public class IndexedPacket extends Request {

    private String name;
    private int value;

    public IndexedPacket(String name, int value) {
        super((short) 2);
        this.name = name;
        this.value = value;
    }

    @Override
    public byte[] toBytes() {
        // For example, "ab" gives 7, so the packet is 15 bytes and the length word is 1792.
        byte[] nameBytes = this.name.getBytes();
        int length = 1 + nameBytes.length + 4;
        ByteBuffer packet = ByteBuffer.allocate(8 + length);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte)0xCD);
        packet.put((byte)0x02);
        packet.putShort(this.command);
        packet.putInt(length << 8);
        packet.put((byte) nameBytes.length);
        packet.put(nameBytes);
        packet.putInt(value);
        return packet.array();
    }

    @Override
    public Response parseResponse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte packetType = buffer.get();
            byte reserved = buffer.get();
            short command = buffer.getShort();
            byte resultCode = buffer.get();
            int length = buffer.getInt();
            // Only a zero-length reply is understood. A body, or a header shorter than 9 bytes,
            // returns null.
            if (length == 0) {
                return new ResultCode(resultCode);
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return null;
    }
}
