/*
 * Push-setting flags, each a single bit from 0x0001 to 0x0200, so any combination fits in the
 * 16-bit flags word of PushSettings.
 */
package com.ixmefen.protocol;

public enum PushFlag {
    NEIGHBORHOOD(0x0001),
    SAVE_PHOTO(0x0002),
    PUSH_FRIEND_REQUEST(0x0004),
    PUSH_REPLY(0x0008),
    PUSH_FRIEND_MOMENT(0x0010),
    PUSH_TAGGED(0x0020),
    PUSH_COMMENT(0x0040),
    PUSH_MOOD(0x0080),
    PUSH_CONTRACT_JOIN(0x0100),
    PUSH_SOUND(0x0200);

    private short value;
    
    PushFlag(int value){
        this.value = (short)value;
    }

    public short getValue() {
        return value;
    }
}
