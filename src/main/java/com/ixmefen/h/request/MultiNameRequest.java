/*
 * Sends a name and a list of further names in hashed form. Crypto.sha1 reduces each array entry to
 * a digest, which is written as a length byte of 20 followed by the digest. The body carries the
 * user ID and token first, then the name length, the count of names, the raw name bytes and the
 * digests. The reply is read only to its header; an empty body becomes a ResultCode and anything
 * else null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * Multiple-name request
 */
public class MultiNameRequest extends TcpRequest {
    private byte[] nameBytes;
    private String[] names;

    public MultiNameRequest(UserSession session, String name,
                            String[] n) {
        super(session, MultiNameRequest.CODE);
        this.nameBytes = name.getBytes();
        this.names = n;
    }

    @Override
    public byte[] toBytes() {
        // The terms are not in wire order but add up to the same total; a 4-byte name and 3 names
        // give 1 + 8 + 20 + 2 + 4 + 3 * 21 = 98.
        int bodyLen = (1 /* name length */
                       + 8 /* user ID */
                       + 20 /* auth token */
                       + 2 /* number of names */
                       + this.nameBytes.length /* name */
                       + this.names.length * (1 /* digest length */
                                              + 20 /* digest */));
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
        // The name length is one byte and the count is 16-bit, so they are exact only for a name
        // of at most 255 bytes and at most 65535 entries.
        bfr.put((byte)this.nameBytes.length); /* name length */
        bfr.putShort((short)this.names.length); /* number of names */
        bfr.put(this.nameBytes); /* name  */
        for (int i = 0; i < this.names.length; i++) {
            // The fixed 20 assumes Crypto.sha1 returns a 20-byte SHA-1 digest, matching the 20
            // bytes reserved per name in the body length.
            bfr.put((byte)20); /* 1 byte digest length */
            bfr.put(Crypto.sha1(this.names[i].getBytes()));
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

    private static final short CODE = 0x0314;
}
