/*
 * Holds an uninterpreted byte array in its payload field.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class RawPayload extends Response {
    public byte[] payload;
}
