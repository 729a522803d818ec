/*
 * Plain record of one comment: author, target, text, attachment bytes and counts.
 */
package com.ixmefen.protocol;

public class Comment {
    public long userId;
    public long targetId;
    public String content;
    public byte[] attachment;
    public int count;
    public int contentLength;
    public int attachmentLength;
}
