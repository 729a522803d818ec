/*
 * Declares type constants for text, image and voice, and holds message content as a
 * two-dimensional array of byte chunks with a size.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class MediaMessage extends Response {
    public static final short TYPE_TEXT = 0;
    public static final short TYPE_IMAGE = 1;
    public static final short TYPE_VOICE = 2;
    public short resultCode;
    public byte flags;
    public long size;
    public byte[][] chunks;
}
