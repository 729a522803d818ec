/*
 * Encodes a user name, a password and a version into a framed message, and decodes a reply that
 * has only a header into a ResultCode. Unlike the session-based requests, it carries no user ID or
 * token. Each string is written as a one-byte length followed by its bytes, and the version
 * follows as a little-endian int.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * A request carrying a user name, a password and a version
 */
public class CredentialsRequest extends Request {
    private String username;
    private String password;
    private int version;

    /*
     * Constructs a new request
     */
    public CredentialsRequest(String username, String password,
                              int version) {
        super(CredentialsRequest.CODE);
        this.username = username;
        this.password = password;
        this.version = version;
    }

    @Override
    public byte[] toBytes() {
        /* lengths are taken from the encoded bytes, not the characters */
        byte[] usernameBytes = this.username.getBytes();
        byte[] passwordBytes = this.password.getBytes();
        // A 3-byte name and a 6-byte password give 1 + 3 + 1 + 6 + 4 = 15, so the header stores 15
        // << 8 = 3840.
        int bodyLen = (1 + usernameBytes.length
                       + 1 + passwordBytes.length + 4);
        ByteBuffer bfr = ByteBuffer.allocate(8 /* headers */
                                             + bodyLen);
        bfr.order(ByteOrder.LITTLE_ENDIAN);
        bfr.put((byte)0xcd);
        // The version byte is 2 here, where the session-based requests write 4.
        bfr.put((byte)2);
        bfr.putShort(this.command);
        bfr.putInt(bodyLen << 8);
        // Only the low 8 bits of each length are written, so a length matches its string's bytes
        // only when the encoded string is 255 bytes or fewer.
        bfr.put((byte)usernameBytes.length);
        bfr.put(usernameBytes);
        bfr.put((byte)passwordBytes.length);
        bfr.put(passwordBytes);
        bfr.putInt(this.version);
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
            // A non-empty body falls through to null, as does a truncated header.
            if (bodyLen == 0) {
                return new ResultCode(code);
            }
        }
        catch (BufferUnderflowException e) {
            Log.e(this.getClass().getName(), "Truncated response", e);
        }

        return null;
    }

    private static final short CODE = 0x0012;
}
