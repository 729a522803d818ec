package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.PageCursor;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UpdateRequest extends TcpRequest {
    private long offset;
    private long length;
    private byte[] content;
    private byte[] extra;

    public UpdateRequest(UserSession session, long offset, long length, byte[] content, byte[] extra) {
        super(session, (short)0x103);
        this.offset = offset;
        this.length = length;
        this.content = content;
        this.extra = extra;
    }

    @Override
    public byte[] toBytes() {
        // Null content or extra counts as zero bytes: 10 content bytes and no extra give
        // 8+20+8+8+2+2+10 = 58.
        int dataSize = 8 + 20 + 8 + 8 + 2 + 2 + (content != null ? content.length : 0) + (extra != null ? extra.length : 0);
        ByteBuffer bb = ByteBuffer.allocate(8 + dataSize);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xCD);
        bb.put((byte) 4);
        bb.putShort(command);
        bb.putInt(dataSize << 8);
        bb.putLong(getSession().getUser().getUserId());
        byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
        setToken(token);
        bb.put(token);
        bb.putLong(offset);
        bb.putLong(length);
        // Both lengths come before both blobs and are cast to short, so each must fit in a short.
        bb.putShort(content != null ? (short) content.length : (short) 0);
        bb.putShort(extra != null ? (short) extra.length : (short) 0);
        // Content is written before extra, matching the order of the two lengths.
        if (content != null)
            bb.put(content);
        if (extra != null)
            bb.put(extra);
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
            // A zero size means only an error code.
            if (responseSize == 0) {
                return new ResultCode(errorCode);
            } else {
                // A body is an 8-byte timestamp then a 4-byte page index; a body shorter than 12
                // bytes ends in null.
                PageCursor pageCursor = new PageCursor();
                pageCursor.timestamp = bb.getLong();
                pageCursor.pageIndex = bb.getInt();
                return pageCursor;
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return null;
    }
}
