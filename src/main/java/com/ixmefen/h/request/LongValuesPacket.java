package com.ixmefen.h.request;

import com.ixmefen.protocol.UdpPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bits 0 to 2 of valueMask each select one long from values, taken in bit order. values needs at
 * least as many entries as there are set bits.
 */
public class LongValuesPacket extends UdpPacket {

    private byte valueMask;
    private long timestamp;
    private long[] values;

    public LongValuesPacket(byte valueMask, long timestamp, long[] values) {
        super((byte) 2);
        this.valueMask = valueMask;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public byte[] toBytes() {
        int length = 1 + 8;
        // For example, valueMask = 5 gives 9 + 16 = 25. The buffer adds 2 for the leading 28 and
        // dataType bytes, making 27.
        length += 8 * (((valueMask & 1) != 0) ? 1 : 0);
        length += 8 * (((valueMask & 2) != 0) ? 1 : 0);
        length += 8 * (((valueMask & 4) != 0) ? 1 : 0);

        ByteBuffer packet = ByteBuffer.allocate(length + 2);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 28);
        // flags is shifted into the upper four bits, with type ORed into the lower ones.
        byte dataType = (byte)(type | (flags << 4));
        packet.put(dataType);
        packet.put(valueMask);
        packet.putLong(timestamp);
        int idx = 0;
        if ((valueMask & 1) != 0) {
            packet.putLong(values[idx++]);
        }
        if ((valueMask & 2) != 0) {
            packet.putLong(values[idx++]);
        }
        if ((valueMask & 4) != 0) {
            packet.putLong(values[idx++]);
        }

        return packet.array();
    }
}
