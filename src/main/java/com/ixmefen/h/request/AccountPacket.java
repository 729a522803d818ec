package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.EncryptedPayload;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 3. The body is AES-encrypted with the key and IV from setKeys, which must be called
 * before toBytes or parseResponse.
 */
public class AccountPacket extends Request {

    private String name;
    private String label;
    private byte[] textBytes;
    private String url;
    private String version;
    private byte flags;
    private String channel;
    private byte[] digest;
    private byte[] key;
    private byte[] iv;


    public AccountPacket(String name, String label, String text, String url, String version,
                         byte flags, String channel, byte[] digest) {
        super((short) 3);
        this.name = name;
        this.label = label;
        try {
            // The text length sent is its UTF-8 byte count. A null text throws here.
            this.textBytes = text.getBytes("utf-8");
            this.url = url;
            this.version = version;
            this.flags = flags;
            this.channel = channel;
            this.digest = digest;
        } catch (UnsupportedEncodingException e) {
            //NOP - encoding is guaranteed to be supported.
        }
    }

    /* (non-Javadoc)
     * @see com.ixmefen.protocol.Request#setKeys(byte[], byte[])
     */
    @Override
    public void setKeys(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    /* (non-Javadoc)
     * @see com.ixmefen.protocol.Request#toBytes()
     */
    @Override
    public byte[] toBytes() {
        // Counts six one-byte length prefixes plus the flags byte. Each field must fit in 255
        // bytes because its length is cast to byte.
        int formatSize = 1 + name.getBytes().length + 1 + label.getBytes().length + 1 + textBytes.length +
                         1 + url.getBytes().length + 1 + version.getBytes().length + 1 + 1 +
                         channel.getBytes().length;
        // The digest has no length prefix and adds a fixed 20 bytes, so a longer digest overflows
        // the buffer.
        if (digest != null) {
            formatSize += 20;
        }
        // Padded toward the 16-byte AES block, and unused bytes stay zero.
        ByteBuffer payload = ByteBuffer.allocate(Crypto.alignUp(formatSize, 16));
        payload.order(ByteOrder.LITTLE_ENDIAN);
        payload.put((byte) name.getBytes().length);
        payload.put(name.getBytes());
        payload.put((byte) label.getBytes().length);
        payload.put(label.getBytes());
        payload.put((byte) textBytes.length);
        payload.put(textBytes);
        payload.put((byte) url.getBytes().length);
        payload.put(url.getBytes());
        payload.put((byte) version.getBytes().length);
        payload.put(version.getBytes());
        payload.put(flags);
        payload.put((byte) channel.getBytes().length);
        payload.put(channel.getBytes());
        if (digest != null) {
            payload.put(digest);
        }
        byte[] ciphertext = Crypto.encryptAes(key, iv, payload.array());
        if (ciphertext == null) {
            return null;
        } else {
            ByteBuffer packet = ByteBuffer.allocate(8 + ciphertext.length);
            packet.order(ByteOrder.LITTLE_ENDIAN);
            packet.put((byte) 0xCD);
            packet.put((byte) 0x02);
            packet.putShort(this.command);
            // The length goes in the upper 24 bits. A 64-byte ciphertext gives 16384, sent as 00
            // 40 00 00.
            packet.putInt(ciphertext.length << 8);
            packet.put(ciphertext);
            return packet.array();
        }
    }

    /* (non-Javadoc)
     * @see com.ixmefen.protocol.Request#parseResponse(byte[])
     */
    @Override
    public Response parseResponse(byte[] data) {
        Response response;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte packetType = buffer.get();
            byte reserved = buffer.get();
            short command = buffer.getShort();
            byte resultCode = buffer.get();
            int length = buffer.getInt();
            // A zero length means a bare result code. A negative or overrunning length, or a
            // failed decryption, falls through to null.
            if (length == 0) {
                return new ResultCode(resultCode);
            } else if (length > 0 && length <= buffer.remaining()) {
                byte[] payload = new byte[length];
                buffer.get(payload);
                payload = Crypto.decryptAes(key, iv, payload);
                if (payload != null) {
                    buffer = ByteBuffer.wrap(payload);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    EncryptedPayload encryptedPayload = new EncryptedPayload();
                    // The decrypted body is an 8-byte timestamp followed by two 20-byte fields.
                    // Under 48 bytes it underflows, and null is returned.
                    encryptedPayload.createdAt = buffer.getLong();
                    encryptedPayload.encryptedKey = new byte[20];
                    buffer.get(encryptedPayload.encryptedKey);
                    encryptedPayload.signature = new byte[20];
                    buffer.get(encryptedPayload.signature);
                    response = encryptedPayload;
                    return response;
                }
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), "Buffer underflow", e);
        }
        return null;
    }
}
