/*
 * Joins a key and an IV, encrypts the pair with the given RSA public key through
 * Crypto.encryptRsa, and frames the ciphertext as a body with a length prefix. It takes no session
 * and writes neither a user ID nor a token. If encryption returns null, toBytes returns null
 * instead of a message.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * A key exchange request
 */
public class KeyExchangeRequest extends Request {
    private byte[] key;
    private byte[] iv;
    private byte[] publicKey;

    /*
     * Constructs a new request.
     *
     * @param key a key
     * @param iv a initial vector
     * @param publicKey a public key
     */
    public KeyExchangeRequest(byte[] key, byte[] iv, byte[] publicKey) {
        super(KeyExchangeRequest.CODE);
        this.key = key;
        this.iv = iv;
        this.publicKey = publicKey;
    }

    @Override
    public byte[] toBytes() {
        // Key bytes come first and the IV bytes follow at once, with no length or separator
        // between them.
        ByteBuffer tmp = ByteBuffer.allocate(this.key.length
                                             + this.iv.length);
        tmp.put(this.key);
        tmp.put(this.iv);

        byte[] payload = Crypto.encryptRsa(this.publicKey,
                                           tmp.array());
        // Callers of toBytes get null here when encryption produced nothing.
        if (payload == null) {
            return null;
        }

        // A 256-byte ciphertext gives len 258, stored as 258 << 8 = 66048, which is 00 02 01 00 in
        // little-endian order.
        int len = payload.length + 2; // length(2) + length(payload)
        ByteBuffer bfr = ByteBuffer.allocate(8 /* header */ + len);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        /* write header */
        bfr.put((byte)0xcd);
        bfr.put((byte)2);
        bfr.putShort(this.command);
        bfr.putInt(len << 8);

        /* write body; encrypted payload */
        bfr.putShort((short)payload.length);
        bfr.put(payload);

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

    private static final short CODE = 0x000f;
}
