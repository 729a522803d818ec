package com.ixmefen.protocol;

/**
 * One moment of a day as the calendar reads it. privacy holds the ArrivalState bits.
 */
public class MomentInfo {
    public long momentID;
    public int createAt;
    public ContentType contentType;
    public byte privacy;
    public MomentType momentType;
    public byte[] image;
    public String text;
    public String placeName;
    public String[] tags;
}
