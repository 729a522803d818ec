/*
 * Sends a name and a block of bytes after the user ID and token, each with a one-byte length, and
 * reads a reply that has only a header into a ResultCode. Both lengths are written before either
 * value, so the name and the data then sit back to back. Other replies and truncated headers give
 * null.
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

/*
 * A named binary data request
 */
public class NamedDataRequest extends TcpRequest {
    /**
     * Stored as given; its length goes into the body as a single byte.
     */
    private byte[] data;
    private byte[] nameBytes;

    public NamedDataRequest(UserSession session, String name,
                            byte[] data) {
        super(session, NamedDataRequest.CODE);
        this.nameBytes = name.getBytes();
        this.data = data;
    }

    @Override
    public byte[] toBytes() {
        // A 5-byte name and 10 bytes of data give 1 + 8 + 20 + 1 + 5 + 10 = 45, stored as 45 << 8
        // = 11520.
        int bodyLen = (1 /* name length */
                       + 8 /* user ID */
                       + 20 /* auth token */
                       + 1 /* data length */
                       + nameBytes.length /* name */
                       + this.data.length);
        ByteBuffer bfr = ByteBuffer.allocate(8 + bodyLen);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        /* write header */
        bfr.put((byte)0xcd);
        bfr.put((byte)4);
        bfr.putShort(this.command);
        bfr.putInt(bodyLen << 8);

        /* write body */
        bfr.putLong(this.getSession().getUser().getUserId());
        byte[] tkn = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());
        this.setToken(tkn);
        bfr.put(tkn); /* auth token */
        // Both length fields keep only their low 8 bits, so the written lengths match only when
        // the name and the data are each 255 bytes or fewer.
        bfr.put((byte)nameBytes.length); /* name length */
        bfr.put((byte)this.data.length); /* data length */
        bfr.put(this.nameBytes); /* name  */
        bfr.put(this.data); /* data */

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
            Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
        }

        return null;
    }

    private static final short CODE = 0x0400;
}
