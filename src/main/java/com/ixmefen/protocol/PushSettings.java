/*
 * Encodes push settings as a 16-bit little-endian flag word followed by one value byte for each
 * set flag. getLength and toBytes check the same ten PushFlag bits in the same order, so the
 * buffer toBytes allocates is exactly filled.
 */
package com.ixmefen.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PushSettings{
    public short flags;
    /**
     * Packed values: entry i belongs to the i-th set flag in bit order, not to a fixed flag
     * position.
     */
    public byte[] values = new byte[10];
    
    /**
     * Example: flags 0x0005 sets NEIGHBORHOOD and PUSH_FRIEND_REQUEST, so getLength is 4 and the
     * output is 05 00 values[0] values[1].
     */
    public byte[] toBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(getLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Counts the value bytes written so far, which is also the next index into values.
        int index = 0;
        buffer.putShort(flags);
        if((flags&PushFlag.NEIGHBORHOOD.getValue())!=0){
            buffer.put(values[0]);
            index++;
        }
        if((flags&PushFlag.SAVE_PHOTO.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        if((flags&PushFlag.PUSH_FRIEND_REQUEST.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        if((flags&PushFlag.PUSH_REPLY.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        if((flags&PushFlag.PUSH_FRIEND_MOMENT.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        if((flags&PushFlag.PUSH_TAGGED.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        if((flags&PushFlag.PUSH_COMMENT.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        if((flags&PushFlag.PUSH_MOOD.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        if((flags&PushFlag.PUSH_CONTRACT_JOIN.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        if((flags&PushFlag.PUSH_SOUND.getValue())!=0){
            buffer.put(values[index]);
            index++;
        }
        return buffer.array();
    }    

    /**
     * Two bytes for the flags plus one for each of the ten known bits that is set; higher bits add
     * nothing, so the maximum is 12.
     */
    public int getLength() {
        int ret = 2;        
        if((flags&PushFlag.NEIGHBORHOOD.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.SAVE_PHOTO.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.PUSH_FRIEND_REQUEST.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.PUSH_REPLY.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.PUSH_FRIEND_MOMENT.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.PUSH_TAGGED.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.PUSH_COMMENT.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.PUSH_MOOD.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.PUSH_CONTRACT_JOIN.getValue())!=0){
            ret+=1;
        }
        if((flags&PushFlag.PUSH_SOUND.getValue())!=0){
            ret+=1;
        }
        return ret;
    }
}
