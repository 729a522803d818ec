/*
 * Sends a list of ID ranges after the user ID and token: a one-byte count followed by 16 bytes per
 * range. Each range goes out as its end ID and then its start ID, both little-endian longs. The
 * reply is read only to its header; an empty body becomes a ResultCode and anything else null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.IdRange;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * A range list request
 */
public class RangeListRequest extends TcpRequest {
    private IdRange[] ranges;

    public RangeListRequest(UserSession session, IdRange[] r) {
        super(session, RangeListRequest.CODE);
        this.ranges = r;
    }

    @Override
    public byte[] toBytes() {
        // Two ranges give 8 + 20 + 1 + 32 = 61, stored as 61 << 8 = 15616.
        int bodyLen = (8 /* user ID */
                       + 20 /* auth token */
                       + 1 /* number of ranges */
                       + 16 * this.ranges.length /* ranges */);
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
        bfr.put(tkn);

        // The count is one byte, so it is exact only for up to 255 ranges.
        bfr.put((byte)this.ranges.length);
        for (int i = 0; i < ranges.length; i++) {
            // Order matters: endId comes before startId in each 16-byte pair.
            bfr.putLong(this.ranges[i].endId);
            bfr.putLong(this.ranges[i].startId);
        }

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

    private static final short CODE = 0x0101;
}
