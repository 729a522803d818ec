/*
 * Writes a fixed 56-byte message: the header, the user ID captured when the request was built, the
 * token and the caller's payload. The body size is fixed at 48, which leaves 20 bytes after the
 * user ID and the 20-byte token. The payload therefore must be exactly 20 bytes to fill the
 * buffer. A reply with only a header becomes a ResultCode; anything else gives null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RawDataRequest extends TcpRequest {
    private long userId;
    private byte[] payload;

    public RawDataRequest(UserSession session, byte[] data) {
        super(session, RawDataRequest.CODE);
        // The user ID is read once here, so toBytes uses the value from construction time rather
        // than reading the session again.
        this.userId = this.getSession().getUser().getUserId();
        this.payload = data;
    }

    @Override
    public byte[] toBytes() {
        ByteBuffer bfr = ByteBuffer.allocate(48 /* body */
                + 8 /* header */);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        /* write header */
        bfr.put((byte)0xcd);
        bfr.put((byte)2);
        bfr.putShort(this.command);
        // 48 << 8 is 12288, stored as 00 30 00 00; this request writes version byte 2 while still
        // sending a session token in the body.
        bfr.putInt(12288); /* body length 48 shifted left by 8 */

        /* write body */
        bfr.putLong(this.userId);
        byte[] token = this.getSession().getNetworkClient().fetchExpectedBytes(this.
                                                               getSession()
                                                              );

        this.setToken(token);
        bfr.put(token);
        bfr.put(this.payload);

        return bfr.array();
    }

    @Override
    public Response parseResponse(byte[] data) {

        ByteBuffer bfr = ByteBuffer.wrap(data);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        try {
            bfr.get(); // 0xcd
            bfr.get(); // protocol version
            bfr.getShort();
            byte code = bfr.get();
            int bodyLen = bfr.getInt();
            if (bodyLen == 0) {
                return new ResultCode(code);
            }
        }
        catch (BufferUnderflowException e) {
            Log.e(this.getClass().getName(), "Response too short for header", e);
        }

        return null;
    }

    private static final short CODE = 0x0013;
}
