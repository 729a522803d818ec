/*
 * Sends one settings item after the user ID and token, and turns a reply with an empty body into a
 * ResultCode. The item serializes itself and reports its own length, which this class uses to size
 * the buffer. Other replies and truncated headers give null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.PushSettings;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * A request carrying a single item
 */
public class SingleItemRequest extends TcpRequest {
    private PushSettings item;

    public SingleItemRequest(UserSession session, PushSettings settings) {
        super(session, SingleItemRequest.CODE);
        this.item = settings;
    }

    @Override
    public byte[] toBytes() {
        // item.getLength() must equal the length of item.toBytes(); a 6-byte item gives a body of
        // 34, stored as 34 << 8 = 8704.
        int bodyLen = 8 /* user ID */ + 20 /* auth token */
            + this.item.getLength();
        ByteBuffer bfr = ByteBuffer.allocate(bodyLen + 8);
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
        bfr.put(this.item.toBytes());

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
            // Only the empty-body case is decoded; the status comes from the byte read just before
            // the length.
            if (bodyLen == 0) {
                return new ResultCode(code);
            }
        }
        catch (BufferUnderflowException e) {
            Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
        }

        return null;
    }

    private static final short CODE = 0x0310;
}
