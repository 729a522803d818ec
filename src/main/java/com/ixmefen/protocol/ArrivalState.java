package com.ixmefen.protocol;

/**
 * Bits of the content byte of a day's moment that tell where the user was.
 */
public enum ArrivalState {
    ARRIVED(0x10);

    private int value;

    ArrivalState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
