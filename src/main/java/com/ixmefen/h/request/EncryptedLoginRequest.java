package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends account and password AES-encrypted under the key and iv from setKeys, so setKeys must be
 * called before toBytes.
 */
public class EncryptedLoginRequest extends Request {
    private String account;
    private String password;
    private byte[] key;
    private byte[] iv;

    public EncryptedLoginRequest(String account, String password) {
        super((short) 8);
        this.account = account;
        this.password = password;
    }

    @Override
    public void setKeys(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    @Override
    public byte[] toBytes() {
        byte[] accountBytes = account.getBytes();
        byte[] passwordBytes = password.getBytes();
        int origialSize = accountBytes.length + 1 + 1 + passwordBytes.length;
        // allocate zero-fills and array() returns the whole backing array, so any room past the
        // two fields is encrypted as zero bytes.
        ByteBuffer bb = ByteBuffer.allocate(Crypto.alignUp(origialSize, 16));
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // Prefixes are single bytes counting encoded bytes, so each field holds at most 255
        // bytes of encoded text.
        bb.put((byte) accountBytes.length);
        bb.put(accountBytes);
        bb.put((byte) passwordBytes.length);
        bb.put(passwordBytes);
        byte[] cipherText = Crypto.encryptAes(key, iv, bb.array());
        // No packet is built when encryption yields nothing.
        if (cipherText == null) return null;
        int size = cipherText.length;
        bb = ByteBuffer.allocate(8 + size);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xcd);
        bb.put((byte) 2);
        bb.putShort(command);
        // The header carries the ciphertext length, not the plaintext length.
        bb.putInt(size << 8);
        bb.put(cipherText);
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
            // The error code is the byte at offset 4, the byte a request leaves zero by shifting
            // its size left by 8.
            byte errorCode = bb.get();
            int responseSize = bb.getInt();
            if (responseSize == 0)
                return new ResultCode(errorCode);
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        return null;
    }
}
