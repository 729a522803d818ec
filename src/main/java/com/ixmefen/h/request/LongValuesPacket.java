package com.ixmefen.h.request;

import com.ixmefen.protocol.UdpPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bits 0 to 2 of flags3 each select one long from values, taken in bit order. values needs at
 * least as many entries as there are set bits.
 */
public class LongValuesPacket extends UdpPacket {

    private byte flags3;
    private long timestamp;
    private long[] values;

    public LongValuesPacket(byte flags3, long timestamp, long[] values) {
        super((byte) 2);
        this.flags3 = flags3;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public byte[] toBytes() {
        int length = 1 + 8;
        // For example, flags3 = 5 gives 9 + 16 = 25. The buffer adds 2 for the leading 28 and
        // dataType bytes, making 27.
        length += 8 * (((flags3 & 1) != 0) ? 1 : 0);
        length += 8 * (((flags3 & 2) != 0) ? 1 : 0);
        length += 8 * (((flags3 & 4) != 0) ? 1 : 0);

        ByteBuffer point = ByteBuffer.allocate(length + 2);
        point.order(ByteOrder.LITTLE_ENDIAN);
        point.put((byte) 28);
        // flags2 is shifted into the upper four bits, with type ORed into the lower ones.
        byte dataType = (byte)(type | (flags2 << 4));
        point.put(dataType);
        point.put(flags3);
        point.putLong(timestamp);
        int idx = 0;
        if ((flags3 & 1) != 0) {
            point.putLong(values[idx++]);
        }
        if ((flags3 & 2) != 0) {
            point.putLong(values[idx++]);
        }
        if ((flags3 & 4) != 0) {
            point.putLong(values[idx++]);
        }

        return point.array();
    }
}
