package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.RawPayload;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 5. hashA and hashB must be exactly 20 bytes each to fit the fixed-size buffers.
 */
public class TokenRequestPacket extends Request {

    private long userId;
    private byte[] hashA;
    private byte[] hashB;
    private byte[] nameBytes;
    private int time;
    private byte[] signature;
    private byte[] key;
    private byte[] iv;

    public TokenRequestPacket(long userId, byte[] hashA, byte[] hashB, String name) {
        super((short) 5);
        this.userId = userId;
        this.hashA = hashA;
        this.hashB = hashB;
        try {
            this.nameBytes = name.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            //NOP - UTF-8 is guaranteed to be supported
        }
    }

    @Override
    public void setKeys(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    @Override
    public byte[] toBytes() {
        // The time is taken on every call, so each toBytes produces a fresh signature.
        time = (int)(System.currentTimeMillis() / 1000);
        ByteBuffer b = ByteBuffer.allocate(8 + 20 + 20 + 4);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(userId);
        b.put(hashA);
        b.put(hashB);
        b.putInt(time);
        // SHA-1 runs over userId, hashA, hashB and time, 52 bytes in all. hashB is covered by the
        // signature but is not sent itself.
        signature = Crypto.sha1(b.array());

        // The fields sent are 8 + 20 + 4 + 1, then the name and a 20-byte signature. A 10-byte
        // name gives 63 before alignment.
        b = ByteBuffer.allocate(Crypto.alignUp(8 + 20 + 4 + 1 + nameBytes.length + 20, 16));
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(userId);
        b.put(hashA);
        b.putInt(time);
        // The name length is one byte, so the UTF-8 name must be at most 255 bytes.
        b.put((byte) nameBytes.length);
        b.put(nameBytes);
        b.put(signature);
        byte[] ciphertext = Crypto.encryptAes(key, iv, b.array());
        if (ciphertext == null) {
            return null;
        } else {
            ByteBuffer packet = ByteBuffer.allocate(8 + ciphertext.length);
            packet.order(ByteOrder.LITTLE_ENDIAN);
            packet.put((byte) 0xCD);
            packet.put((byte) 0x02);
            packet.putShort(this.command);
            packet.putInt(ciphertext.length << 8);
            packet.put(ciphertext);
            return packet.array();
        }
    }

    @Override
    public Response parseResponse(byte[] data) {
        Response response = null;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte packetType = buffer.get();
            byte reserved = buffer.get();
            short command = buffer.getShort();
            byte resultCode = buffer.get();
            int length = buffer.getInt();
            // Any non-zero length is read as exactly 20 raw bytes whatever its value. Fewer bytes
            // underflow, and null is returned.
            if (length == 0) {
                response = new ResultCode(resultCode);
            } else {
                byte[] payload = new byte[20];
                buffer.get(payload);
                response = new RawPayload();
                ((RawPayload) response).payload = payload;
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return response;
    }
}
