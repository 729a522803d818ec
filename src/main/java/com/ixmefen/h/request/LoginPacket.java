package com.ixmefen.h.request;

import android.text.TextUtils;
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
 * Command 21. The body is AES-encrypted with the key and IV from setKeys, so setKeys must run
 * before toBytes or parseResponse.
 */
public class LoginPacket extends Request {

    private byte type;
    private byte[] deviceId;
    private byte[] sessionToken;
    private byte[] extraData;
    private boolean compressed;
    private byte[] nameBytes;
    private String clientVersion;
    private byte platform;
    private String channel;
    private byte[] key;
    private byte[] iv;

    public LoginPacket(byte type, byte[] deviceId, byte[] sessionToken,
            byte[] extraData, boolean compressed, String nickName,
            String clientVersion, byte platform, String channel) {
        super((short) 21);
        this.type = type;
        this.deviceId = deviceId;
        this.sessionToken = sessionToken;
        this.extraData = extraData;
        this.compressed = compressed;
        // A null or empty nickname leaves nameBytes null, and toBytes then sends a zero length
        // byte with no name.
        if (!TextUtils.isEmpty(nickName)) {
            try {
                this.nameBytes = nickName.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                this.nameBytes = nickName.getBytes();
            }
        }
        this.clientVersion = clientVersion;
        this.platform = platform;
        this.channel = channel;
    }

    @Override
    public void setKeys(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    @Override
    public byte[] toBytes() {
        // Counts one byte each for type, the compressed flag and platform, plus a one-byte length
        // before each variable field. Each field must stay within 255 bytes because its length is
        // cast to byte.
        int formatSize = 1 + 1 + deviceId.length + 1 + sessionToken.length + 1
                + (extraData != null ? extraData.length : 0) + 1 + 1
                + (nameBytes != null ? nameBytes.length : 0) + 1
                + clientVersion.length() + 1 + 1 + channel.length();
        // 16 is the AES block size. Bytes past formatSize stay zero because allocate zero-fills
        // the buffer.
        ByteBuffer payload = ByteBuffer.allocate(Crypto.alignUp(formatSize,
                16));
        payload.put(type);
        payload.put((byte) deviceId.length);
        payload.put(deviceId);
        payload.put((byte) sessionToken.length);
        payload.put(sessionToken);
        if (extraData != null) {
            payload.put((byte) extraData.length);
            payload.put(extraData);
        } else {
            payload.put((byte) 0);
        }
        payload.put((byte) (compressed ? 0x01 : 0x00));
        if (nameBytes != null) {
            payload.put((byte) nameBytes.length);
            payload.put(nameBytes);
        } else {
            payload.put((byte) 0);
        }
        payload.put((byte) clientVersion.length());
        payload.put(clientVersion.getBytes());
        payload.put(platform);
        payload.put((byte) channel.length());
        payload.put(channel.getBytes());
        byte[] ciphertext = Crypto
                .encryptAes(key, iv, payload.array());
        // If encryption fails, toBytes returns null instead of a packet.
        if (ciphertext == null) {
            return null;
        }
        // The 8-byte header holds two marker bytes, a 2-byte session id and a 4-byte length.
        ByteBuffer packet = ByteBuffer.allocate(8 + ciphertext.length);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0xCD);
        packet.put((byte) 0x02);
        packet.putShort(this.command);
        // The length sits in the upper 24 bits. A 48-byte ciphertext gives 12288, written
        // little-endian as 00 30 00 00.
        packet.putInt(ciphertext.length << 8);
        packet.put(ciphertext);
        return packet.array();
    }

    @Override
    public Response parseResponse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte packetType = buffer.get();
            byte reserved = buffer.get();
            short command = buffer.getShort();
            // A response carries a result code byte before its length, so its header is 9 bytes.
            byte resultCode = buffer.get();
            int length = buffer.getInt();
            if (length == 0) {
                return new ResultCode(resultCode);
            }
            // A negative length, or one past the received bytes, returns null instead of
            // underflowing.
            if (length < 0 || length > buffer.remaining()) {
                return null;
            }
            byte[] payload = new byte[length];
            buffer.get(payload);
            payload = Crypto.decryptAes(key, iv, payload);
            if (payload != null) {
                buffer = ByteBuffer.wrap(payload);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                EncryptedPayload encryptedPayload = new EncryptedPayload();
                // The decrypted body is an 8-byte timestamp, a 20-byte key and a 20-byte
                // signature. A body shorter than 48 bytes underflows and null is returned.
                encryptedPayload.createdAt = buffer.getLong();
                encryptedPayload.encryptedKey = new byte[20];
                buffer.get(encryptedPayload.encryptedKey);
                encryptedPayload.signature = new byte[20];
                buffer.get(encryptedPayload.signature);
                return encryptedPayload;
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return null;
    }
}
