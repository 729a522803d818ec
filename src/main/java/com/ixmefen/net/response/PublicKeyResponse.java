/*
 * Holds a public key as raw bytes in public_key.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class PublicKeyResponse extends Response {
    public byte[] public_key;
}
