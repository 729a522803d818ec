package com.ixmefen.h.request;

import com.ixmefen.protocol.UdpPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bits 0 and 1 of valueMask each select one int from values, in bit order.
 */
public class IntValuesPacket extends UdpPacket {

    private byte valueMask;
    private long timestamp;
    private int[] values;

    public IntValuesPacket(byte valueMask, long timestamp, int values[]) {
        super((byte) 1);
        this.valueMask = valueMask;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public byte[] toBytes() {
        int length = 1 + 8;
        // For example, valueMask = 3 gives 9 + 8 = 17, plus 2 leading bytes, for a 19-byte buffer.
        // Higher bits add nothing.
        length += 4 * (((valueMask & 1) != 0) ? 1 : 0);
        length += 4 * (((valueMask & 2) != 0) ? 1 : 0);

        ByteBuffer packet = ByteBuffer.allocate(length + 2);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 28);
        byte dataType = (byte)(type | (flags << 4));
        packet.put(dataType);
        packet.put(valueMask);
        packet.putLong(timestamp);
        int idx = 0;
        if ((valueMask & 1) != 0) {
            packet.putInt(values[idx++]);
        }
        if ((valueMask & 2) != 0) {
            packet.putInt(values[idx++]);
        }

        return packet.array();
    }
}
