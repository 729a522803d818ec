package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 1, sent unencrypted: one length byte, then the name.
 */
public class HelloPacket extends Request {

    private String name;

    public HelloPacket(String name) {
        super((short) 1);
        this.name = name;
    }

    @Override
    public byte[] toBytes() {
        // For example, "abc" gives 4, so the header length word is 1024 and the packet is 12
        // bytes.
        byte[] nameBytes = name.getBytes();
        int length = 1 + nameBytes.length;
        ByteBuffer packet = ByteBuffer.allocate(8 + length);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte)0xCD);
        packet.put((byte)0x02);
        packet.putShort(this.command);
        packet.putInt(length << 8);
        packet.put((byte)nameBytes.length);
        packet.put(nameBytes);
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
            // A reply with a body is not parsed and returns null, as does a header shorter than 9
            // bytes.
            if (length == 0) {
                return new ResultCode(resultCode);
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        return null;
    }
}
