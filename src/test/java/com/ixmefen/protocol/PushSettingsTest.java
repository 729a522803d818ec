package com.ixmefen.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The push settings' wire form: little-endian flags, then one value byte per set flag, lowest bit first. */
public class PushSettingsTest {

    @Test
    public void valuesFollowTheFlagsInBitOrder() {
        PushSettings settings = new PushSettings();
        settings.flags = (short) (PushFlag.NEIGHBORHOOD.getValue() | PushFlag.PUSH_FRIEND_REQUEST.getValue());
        settings.values[0] = 7;
        settings.values[1] = 9;
        assertEquals(4, settings.getLength());
        assertArrayEquals(new byte[] { 0x05, 0x00, 7, 9 }, settings.toBytes());

        // what the settings screen saves: the eight push kinds, from friend requests to sound
        settings.flags = com.ixmefen.moment.PushSettings.defaultPushFlags;
        for (byte i = 0; i < 8; i++) {
            settings.values[i] = i;
        }
        assertArrayEquals(new byte[] { (byte) 0xFC, 0x03, 0, 1, 2, 3, 4, 5, 6, 7 }, settings.toBytes());

        // bits above the ten flags carry no value
        settings.flags = 0x0400;
        assertArrayEquals(new byte[] { 0x00, 0x04 }, settings.toBytes());
    }
}
