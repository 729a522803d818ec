package com.ixmefen.protocol;

/**
 * Bits of StatusPacket.flags; each set bit adds its block after the moment's content, in this
 * order.
 */
public enum ExtraFlag {
    AREA_ID(0x0001),
    CITY_ID(0x0002),
    WEATHER(0x0004),
    TIPS(0x0008),
    ADD_SOMEBODY(0x0010),
    FRIEND_WITH_SOMEBODY(0x0020),
    SLEEP_SECONDS(0x0040),
    AREA_CODE(0x0080);

    private short code;

    ExtraFlag(int code) {
        this.code = (short) code;
    }

    public short getCode() {
        return code;
    }
}
