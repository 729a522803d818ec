/*
 * Holds an encrypted key, a signature and a creation time as public fields.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class EncryptedPayload extends Response {
    public byte[] encryptedKey;
    public byte[] signature;
    public long createdAt;
}
