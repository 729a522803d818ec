package com.ixmefen.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The body of a moment as it is published and read back (ProfileParser reads it). A 19-byte
 * header: u8 timezone, u8 MomentType, u8 AccountType (visibility), i32 latitude,
 * i32 longitude (micro-degrees), u8 key length, u8 id count, u16 content length, u16 attachment
 * length, u16 ExtraFlag bits (flags). Then the key, the ids, the UTF-8 content, the attachment
 * and the block of each set ExtraFlag in ExtraFlag order. The lengths are taken from the arrays.
 */
public class StatusPacket {
    public byte timezone;
    public MomentType momentType;
    public AccountType visibility;
    public int latitude;
    public int longitude;
    public int keyLength;
    public int idCount;
    public int contentLength;
    public int attachLength;
    public short flags;
    public byte[] mediaKey;
    public long[] ids;
    public String content;
    public byte[] attachment;
    public byte[] areaId;
    public byte[] areaCode;
    public byte[] cityId;
    public byte[] weather;
    public int tipsTime;
    public byte[] tips;
    public long[] addSomebody;
    public long[] friendIds;
    public int sleepSeconds;

    public int size() {
        return serialize().length;
    }

    public byte[] serialize() {
        byte[] text = new byte[0];
        if (content != null) {
            try {
                text = content.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                text = content.getBytes();
            }
        }
        ByteBuffer bb = ByteBuffer.allocate(19 + length(mediaKey) + 8 * count(ids) + text.length
                + length(attachment) + 1 + length(areaId) + 1 + length(cityId) + 2 + length(weather)
                + 4 + length(tips) + 1 + 8 * count(addSomebody) + 1 + 8 * count(friendIds) + 4
                + 1 + length(areaCode));
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(timezone);
        bb.put(momentType == null ? 0 : momentType.getValue());
        bb.put(visibility == null ? 0 : visibility.getValue());
        bb.putInt(latitude);
        bb.putInt(longitude);
        bb.put((byte) length(mediaKey));
        bb.put((byte) count(ids));
        bb.putShort((short) text.length);
        bb.putShort((short) length(attachment));
        bb.putShort(flags);
        put(bb, mediaKey);
        putIds(bb, ids);
        bb.put(text);
        put(bb, attachment);
        if (0 != (flags & ExtraFlag.AREA_ID.getCode())) {
            bb.put((byte) length(areaId));
            put(bb, areaId);
        }
        if (0 != (flags & ExtraFlag.CITY_ID.getCode())) {
            bb.put((byte) length(cityId));
            put(bb, cityId);
        }
        if (0 != (flags & ExtraFlag.WEATHER.getCode())) {
            bb.putShort((short) length(weather));
            put(bb, weather);
        }
        if (0 != (flags & ExtraFlag.TIPS.getCode())) {
            // the low 16 bits hold the length of the tips bytes
            bb.putInt((tipsTime & 0xffff0000) | length(tips));
            put(bb, tips);
        }
        if (0 != (flags & ExtraFlag.ADD_SOMEBODY.getCode())) {
            bb.put((byte) count(addSomebody));
            putIds(bb, addSomebody);
        }
        if (0 != (flags & ExtraFlag.FRIEND_WITH_SOMEBODY.getCode())) {
            bb.put((byte) count(friendIds));
            putIds(bb, friendIds);
        }
        if (0 != (flags & ExtraFlag.SLEEP_SECONDS.getCode())) {
            bb.putInt(sleepSeconds);
        }
        if (0 != (flags & ExtraFlag.AREA_CODE.getCode())) {
            bb.put((byte) length(areaCode));
            put(bb, areaCode);
        }
        byte[] bytes = new byte[bb.position()];
        System.arraycopy(bb.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    private static int length(byte[] data) {
        return data == null ? 0 : data.length;
    }

    private static int count(long[] ids) {
        return ids == null ? 0 : ids.length;
    }

    private static void put(ByteBuffer bb, byte[] data) {
        if (data != null) {
            bb.put(data);
        }
    }

    private static void putIds(ByteBuffer bb, long[] ids) {
        if (ids != null) {
            for (long id : ids) {
                bb.putLong(id);
            }
        }
    }
}
