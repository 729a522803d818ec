package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TimestampTextRequest extends Request {
    private long timestamp;
    private String text;

    public TimestampTextRequest(long timestamp, String text) {
        super((short) 0x17);
        this.timestamp = timestamp;
        this.text = text;
    }

    @Override
    public byte[] toBytes() {
        // 8-byte timestamp, length byte, then text: a 10-byte text gives dataSize 19 and a 27-byte
        // packet.
        byte[] textBytes = text.getBytes();
        int dataSize = 8 + 1 + textBytes.length;
        ByteBuffer bb = ByteBuffer.allocate(8 + dataSize);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xcd);
        bb.put((byte) 2);
        bb.putShort(command);
        // The size occupies the top three bytes, which caps dataSize at 16,777,215.
        bb.putInt(dataSize << 8);
        bb.putLong(timestamp);
        bb.put((byte) textBytes.length);
        bb.put(textBytes);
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
            // Only a bodiless reply becomes a ResultCode; everything else returns null.
            if (responseSize == 0)
                return new ResultCode(errorCode);
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        return null;
    }
}
