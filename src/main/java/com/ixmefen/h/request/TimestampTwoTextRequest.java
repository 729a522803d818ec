package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TimestampTwoTextRequest extends Request {
    private long timestamp;
    private String firstText;
    private String secondText;
    private int flags;

    public TimestampTwoTextRequest(long timestamp, String firstText, String secondText, int flags) {
        super((short) 0x18);
        this.timestamp = timestamp;
        this.firstText = firstText;
        this.secondText = secondText;
        this.flags = flags;
    }

    @Override
    public byte[] toBytes() {
        // Timestamp, two length-prefixed texts, then 4-byte flags: texts of 3 and 5 chars give
        // 8+1+3+1+5+4 = 22.
        byte[] firstBytes = firstText.getBytes();
        byte[] secondBytes = secondText.getBytes();
        int dataSize = 8 + 1 + firstBytes.length + 1 + secondBytes.length + 4;
        ByteBuffer bb = ByteBuffer.allocate(8 + dataSize);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xcd);
        bb.put((byte) 2);
        bb.putShort(command);
        bb.putInt(dataSize << 8);
        bb.putLong(timestamp);
        // Each text has its own length byte right before it, which is how the second text's start
        // is found.
        bb.put((byte) firstBytes.length);
        bb.put(firstBytes);
        bb.put((byte) secondBytes.length);
        bb.put(secondBytes);
        // Flags come after both texts, so their offset moves with the text lengths.
        bb.putInt(flags);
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
