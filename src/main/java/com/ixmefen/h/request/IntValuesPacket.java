package com.ixmefen.h.request;

import com.ixmefen.protocol.UdpPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bits 0 and 1 of flags4 each select one int from values, in bit order.
 */
public class IntValuesPacket extends UdpPacket {

    private byte flags4;
    private long timestamp;
    private int[] values;

    public IntValuesPacket(byte flags4, long timestamp, int values[]) {
        super((byte) 1);
        this.flags4 = flags4;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public byte[] toBytes() {
        int length = 1 + 8;
        // For example, flags4 = 3 gives 9 + 8 = 17, plus 2 leading bytes, for a 19-byte buffer.
        // Higher bits add nothing.
        length += 4 * (((flags4 & 1) != 0) ? 1 : 0);
        length += 4 * (((flags4 & 2) != 0) ? 1 : 0);

        ByteBuffer point = ByteBuffer.allocate(length + 2);
        point.order(ByteOrder.LITTLE_ENDIAN);
        point.put((byte) 28);
        byte dataType = (byte)(type | (flags2 << 4));
        point.put(dataType);
        point.put(flags4);
        point.putLong(timestamp);
        int idx = 0;
        if ((flags4 & 1) != 0) {
            point.putInt(values[idx++]);
        }
        if ((flags4 & 2) != 0) {
            point.putInt(values[idx++]);
        }

        return point.array();
    }
}
