package com.ixmefen.protocol;

/**
 * A frame header read by Response.parseFrame.
 */
public class FrameHeader {
    public short command;
    public byte resultCode;
    public int bodyLength;
}
