/*
 * Asks the server for its public key with command 14, without any session, user id or token.
 * toBytes sends only the 8-byte header with a zero body length. parseResponse returns a ResultCode
 * for an empty body and a PublicKeyResponse when a non-empty PEM string decodes; it returns null
 * otherwise, including for truncated input.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.PublicKeyResponse;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetPublicKeyRequest extends Request {

    public GetPublicKeyRequest() {
        super((short) 14);
    }

    @Override
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)0xcd);
        buffer.put((byte)0x02);
        buffer.putShort(command);
        // A body length of zero means this request carries nothing after the header.
        buffer.putInt(0);
        return buffer.array();
    }

    @Override
    public Response parseResponse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte responseTypeCode = buffer.get();
            byte responseVersion = buffer.get();
            short rsponseSessionId = buffer.getShort();
            byte rc = buffer.get();
            int returnLength = buffer.getInt();
            if (returnLength == 0)
            {
                return new ResultCode(rc);
            }
            else
            {
                PublicKeyResponse apiResponse = new PublicKeyResponse();
                // parse public key
                short publicKeyLength = buffer.getShort();
                if (publicKeyLength != 0)
                {
                    // The key text is decoded as UTF-8 from publicKeyLength bytes of the backing
                    // array, starting at the current position; the buffer position does not
                    // advance.
                    String s = new String(buffer.array(), buffer.position(), publicKeyLength, "utf-8");
                    apiResponse.public_key = Crypto.decodePem(s);
                    // A zero length, or PEM text for which decodePem returns null, falls through
                    // to the final null return.
                    if (apiResponse.public_key != null) return apiResponse;
                }
            }
        } catch (BufferUnderflowException exp) {
            Log.e(this.getClass().getName(), String.valueOf(exp.getMessage()));
        } catch (UnsupportedEncodingException e) {
            Log.e(this.getClass().getName(), e.getMessage());
        }
        return null;
    }
}
