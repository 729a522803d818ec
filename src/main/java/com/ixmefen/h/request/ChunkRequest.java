/*
 * Builds a fixed 53-byte request for a span given by an offset, a size and a flag byte, and reads
 * the reply only as far as its header. The body is always 45 bytes: user ID (8), token (20),
 * offset (8), size (8) and flag (1). A reply with a zero body length becomes a ResultCode; any
 * other reply, or one too short to hold the header, yields null.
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
 * A request to get file chunks
 */
public class ChunkRequest extends TcpRequest {
    private long offset;
    private long size;
    private byte flag;

    public ChunkRequest(UserSession session, long offset, long size,
                        byte flag) {
        super(session, ChunkRequest.CODE);
        this.offset = offset;
        this.size = size;
        this.flag = flag;
    }

    @Override
    public byte[] toBytes() {
        ByteBuffer bfr = ByteBuffer.allocate(45 /* body */
                                             + 8 /* header */);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        /* write header */
        bfr.put((byte)0xcd);
        bfr.put((byte)4);
        bfr.putShort(this.command);
        // 45 << 8 is 11520, stored little-endian as 00 2D 00 00; changing the body layout means
        // changing both this constant and the allocation above.
        bfr.putInt(11520); /* body length 45 shifted left by 8 */

        /* write body */
        bfr.putLong(this.getSession().getUser().getUserId());
        // The token must be 20 bytes for the fixed allocation to be filled exactly.
        byte[] tkn = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());

        this.setToken(tkn);
        bfr.put(tkn);
        bfr.putLong(this.offset);
        bfr.putLong(this.size);
        bfr.put(this.flag);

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

    private static final short CODE = 0x0102;
}
