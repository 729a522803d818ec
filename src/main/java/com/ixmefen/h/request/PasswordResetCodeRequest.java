package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PasswordResetCodeRequest extends Request {
    private String name;

    public PasswordResetCodeRequest(String name) {
        super((short) 6);
        this.name = name;
    }

    @Override
    public byte[] toBytes() {
        // One length byte plus the name: "abc" gives dataSize 4 and a 12-byte packet.
        byte[] nameBytes = name.getBytes();
        int dataSize = nameBytes.length + 1;
        ByteBuffer bb = ByteBuffer.allocate(8 + dataSize);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xcd);
        bb.put((byte) 2);
        bb.putShort(command);
        // The size sits in the upper 24 bits, so the first size byte on the wire is 0: 4 << 8 goes
        // out as 00 04 00 00.
        bb.putInt(dataSize << 8);
        bb.put((byte) nameBytes.length);
        bb.put(nameBytes);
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
            // A zero response size means a bare result code; any body returns null.
            if (responseSize == 0)
                return new ResultCode(errorCode);
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        return null;
    }
}
