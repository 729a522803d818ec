package com.ixmefen.protocol;

/**
 * One photo of a user's photo wall.
 */
public class PhotoInfo {
    public long momentID;
    public int width;
    public int height;
    public long fileSize;
    public int createAt;
    public byte[] data;
}
