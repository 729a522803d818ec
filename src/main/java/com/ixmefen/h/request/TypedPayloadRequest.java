package com.ixmefen.h.request;

import android.text.TextUtils;
import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.IdArrayResponse;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends a type, mode and optional text payload; the reply is a list of 8-byte ids.
 */
public class TypedPayloadRequest extends TcpRequest {
    private byte type;
    private byte mode;
    private byte[] payload;

    public TypedPayloadRequest(UserSession session, byte type, byte mode, String payload) {
        super(session, (short)0x321);
        this.type = type;
        this.mode = mode;
        // Null or empty text leaves payload null, which goes out as a zero length byte with no
        // data.
        if (!TextUtils.isEmpty(payload)) {
            try {
                this.payload = payload.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset if UTF-8 is unavailable.
                this.payload = payload.getBytes();
            }
        }
    }

    @Override
    public byte[] toBytes() {
        // userId, 20-byte token, type, mode, length byte; a 4-byte payload gives size 35.
        int size = 8 + 20 + 1 + 1 + 1;
        if (payload != null)
            size += payload.length;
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
        bb.put(type);
        bb.put(mode);
        // The length is a single byte, so payloads must stay within 255 bytes.
        bb.put(payload != null ? (byte) payload.length : 0);
        if (payload != null)
            bb.put(payload);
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
            if (responseSize == 0) {
                return new ResultCode(errorCode);
            } else {
                IdArrayResponse response = new IdArrayResponse();
                // The count is read unsigned, 0 to 65535.
                int numEntries = 0xffff & bb.getShort();
                // ids stays unassigned for an empty list.
                if (numEntries != 0) {
                    response.ids = new long[numEntries];
                    for (int i = 0; i < numEntries; ++i) {
                        response.ids[i] = bb.getLong();
                    }
                }
                return response;
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return null;
    }
}
