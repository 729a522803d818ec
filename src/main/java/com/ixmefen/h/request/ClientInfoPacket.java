package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.EncryptedPayload;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 4. The body is encrypted with the key and IV from setKeys, which must be called first.
 */
public class ClientInfoPacket extends Request {

    private byte[] key;
    private byte[] iv;
    private String name;
    private String url;
    private String version;
    private byte flags;
    private String channel;

    public ClientInfoPacket(String name, String url, String version, byte flags, String channel) {
        super((short) 4);
        this.name = name;
        this.url = url;
        this.version = version;
        this.flags = flags;
        this.channel = channel;
    }

    @Override
    public void setKeys(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    @Override
    public byte[] toBytes() {
        // Each string has a one-byte length prefix, so each must be at most 255 long. The flags
        // byte has no prefix.
        byte[] nameBytes = name.getBytes();
        byte[] urlBytes = url.getBytes();
        byte[] versionBytes = version.getBytes();
        byte[] channelBytes = channel.getBytes();
        int bufSize = 1 + nameBytes.length + 1 + urlBytes.length + 1 + versionBytes.length
                + 1 + 1 + channelBytes.length;
        // Padded toward the 16-byte AES block, and unused tail bytes stay zero.
        ByteBuffer payload = ByteBuffer.allocate(Crypto.alignUp(bufSize, 16));
        payload.order(ByteOrder.LITTLE_ENDIAN);
        payload.put((byte) nameBytes.length);
        payload.put(nameBytes);
        payload.put((byte) urlBytes.length);
        payload.put(urlBytes);
        payload.put((byte) versionBytes.length);
        payload.put(versionBytes);
        payload.put(flags);
        payload.put((byte) channelBytes.length);
        payload.put(channelBytes);
        byte[] ciphertext = Crypto.encryptAes(key, iv, payload.array());
        if (ciphertext == null) {
            return null;
        } else {
            ByteBuffer packet = ByteBuffer.allocate(8 + ciphertext.length);
            packet.order(ByteOrder.LITTLE_ENDIAN);
            packet.put((byte) 0xCD);
            packet.put((byte) 0x02);
            packet.putShort(this.command);
            // The length goes in the upper 24 bits. A 32-byte ciphertext gives 8192, sent as 00 20
            // 00 00.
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
            // A zero length means a bare result code. A negative length, one past the received
            // bytes, or a failed decryption leaves the response null.
            if (length == 0) {
                response = new ResultCode(resultCode);
            } else if (length > 0 && length <= buffer.remaining()) {
                byte[] payload = new byte[length];
                buffer.get(payload);
                payload = Crypto.decryptAes(key, iv, payload);
                if (payload != null) {
                    buffer = ByteBuffer.wrap(payload);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    EncryptedPayload encryptedPayload = new EncryptedPayload();
                    // At least 48 decrypted bytes are needed (8 + 20 + 20). Fewer underflow, and
                    // null is returned.
                    encryptedPayload.createdAt = buffer.getLong();
                    encryptedPayload.encryptedKey = new byte[20];
                    buffer.get(encryptedPayload.encryptedKey);
                    encryptedPayload.signature = new byte[20];
                    buffer.get(encryptedPayload.signature);
                    response = encryptedPayload;
                }
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), "Reply too short", e);
        }
        return response;
    }
}
