package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends two strings, each encoded with the default charset.
 */
public class PairRequest extends TcpRequest {
    private byte[] first;
    private byte[] second;

    public PairRequest(UserSession session, String first, String second) {
        super(session, (short)0x319);
        this.first = first.getBytes();
        this.second = second.getBytes();
    }

    @Override
    public byte[] toBytes() {
        // userId, 20-byte token, two length bytes, then both strings: strings of 3 and 4 bytes
        // give size 37.
        int size = 8 + 20 + 1 + 1 + first.length + second.length;
        ByteBuffer bb = ByteBuffer.allocate(8 + size);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xCD);
        bb.put((byte) 4);
        bb.putShort(command);
        bb.putInt(size << 8);
        bb.putLong(getSession().getUser().getUserId());
        byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
        setToken(token);
        bb.put(token);
        // Both length bytes precede either string and both are needed to split the data; each
        // string must stay within 255 bytes.
        bb.put((byte) first.length);
        bb.put((byte) second.length);
        bb.put(first);
        bb.put(second);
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
            if (responseSize == 0) {
                return new ResultCode(errorCode);
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return null;
    }
}
