package com.ixmefen.protocol;

/**
 * An opaque blob, such as an SNS account digest.
 */
public class RawData {
    public byte[] data;
}
