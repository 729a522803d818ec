package com.ixmefen.protocol;

/**
 * A frame header read by Response.parseFrame: sessionId is the command, version the result code
 * and errorCode the body length.
 */
public class Header2 {
    public short sessionId;
    public byte version;
    public int errorCode;
}
