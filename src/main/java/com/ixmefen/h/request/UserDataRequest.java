package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UserDataRequest extends TcpRequest {
    private long userId;
    private byte[] data;

    public UserDataRequest(UserSession session, byte[] data) {
        super(session, (short) 13);
        // The value is captured here at construction, not when the packet is built.
        this.userId = getSession().getUser().getUserId();
        this.data = data;
    }

    @Override
    public byte[] toBytes() {
        // 8 header + 8 userId + 20 token + 20 data = 56; data must be 20 bytes, since fewer leaves
        // zeros and more does not fit.
        ByteBuffer bb = ByteBuffer.allocate(56);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xCD);
        bb.put((byte) 2);
        bb.putShort(command);
        // 12288 is 48 << 8, the fixed size of everything after the header.
        bb.putInt(12288);
        bb.putLong(userId);
        byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
        setToken(token);
        bb.put(token);
        bb.put(data);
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
            // Only a bodiless reply becomes a ResultCode.
            if (responseSize == 0)
                return new ResultCode(errorCode);
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return null;
    }
}
