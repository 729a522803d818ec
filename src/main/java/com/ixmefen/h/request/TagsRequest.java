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

/**
 * Tags go out only as 20-byte SHA-1 digests, never as text.
 */
public class TagsRequest extends TcpRequest {
    private byte[] nameBytes;
    private String[] tags;

    public TagsRequest(UserSession session, String name, String[] tags) {
        super(session, (short) 0x302);
        this.nameBytes = name.getBytes();
        this.tags = tags;
    }

    @Override
    public byte[] toBytes() {
        int size = 8 + 20 + 1 + 2 + nameBytes.length;
        // Each tag costs a length byte plus a 20-byte digest, so 3 tags add 63.
        size += tags.length * (1 + 20);
        ByteBuffer bb = ByteBuffer.allocate(8 + size);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xCD);
        bb.put((byte) 4);
        bb.putShort(command);
        bb.putInt(size << 8);
        bb.putLong(getSession().getUser().getUserId());
        byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
        setToken(token);
        bb.put(token);
        // Name length and tag count come before the name; the name must stay within 255 bytes.
        bb.put((byte) nameBytes.length);
        bb.putShort((short) tags.length);
        bb.put(nameBytes);
        for (int i = 0; i < tags.length; ++i) {
            bb.put((byte) 20);
            // size assumes each digest is 20 bytes; tags are encoded with the default charset
            // before hashing.
            bb.put(Crypto.sha1(tags[i].getBytes()));
        }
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
            if (responseSize == 0)
                return new ResultCode(errorCode);
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return null;
    }
}
