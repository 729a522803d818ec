package com.ixmefen.protocol;

/**
 * Bits of the content byte of a day's moment; ArrivalState uses another bit of the same byte.
 */
public enum ContentType {
    PHOTO(0x01),
    TEXT(0x02),
    OTHER(0x04);

    private int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
