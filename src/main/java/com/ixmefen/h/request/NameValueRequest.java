package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NameValueRequest extends Request {
    private String name;
    private int value;

    public NameValueRequest(String name, int value) {
        super((short) 7);
        this.name = name;
        this.value = value;
    }

    @Override
    public byte[] toBytes() {
        // Length byte, name, then a 4-byte little-endian value: "ab" gives dataSize 7 and a
        // 15-byte packet.
        byte[] nameBytes = name.getBytes();
        int dataSize = nameBytes.length + 1 + 4;
        ByteBuffer bb = ByteBuffer.allocate(8 + dataSize);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xcd);
        bb.put((byte) 2);
        bb.putShort(command);
        bb.putInt(dataSize << 8);
        // The length byte counts encoded bytes and keeps only the low 8 bits, so names must stay
        // within 255 bytes.
        bb.put((byte) nameBytes.length);
        bb.put(nameBytes);
        bb.putInt(value);
        return bb.array();
    }

    @Override
    public Response parseResponse(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        try {
            bb.get();
            bb.get();
            bb.getShort();
            byte errorCode = bb.get();
            int responseSize = bb.getInt();
            // Only a bodiless reply becomes a ResultCode; a body, or a reply too short for the
            // header, returns null.
            if (responseSize == 0)
                return new ResultCode(errorCode);
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        return null;
    }
}
