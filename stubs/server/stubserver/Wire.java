/* Part of the stand-in for the app's own backend, which cannot be had; see StubServer.java. */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Little-endian readers and writers of the app's wire formats: every integer is little-endian, a
 * "s8" is a one-byte length followed by that many bytes.
 */
final class Wire {
    private Wire() {
    }

    static final class In {
        final ByteBuffer b;

        In(byte[] data) {
            b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        }

        int u8() { return b.get() & 0xFF; }
        byte i8() { return b.get(); }
        int u16() { return b.getShort() & 0xFFFF; }
        short i16() { return b.getShort(); }
        int i32() { return b.getInt(); }
        long i64() { return b.getLong(); }

        byte[] bytes(int n) {
            byte[] r = new byte[n];
            b.get(r);
            return r;
        }

        byte[] s8() { return bytes(u8()); }
        String str8() { return new String(s8(), StandardCharsets.UTF_8); }
        int left() { return b.remaining(); }
    }

    static final class Out {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();

        Out u8(int v) { o.write(v); return this; }
        Out u16(int v) { o.write(v); o.write(v >> 8); return this; }
        Out i32(int v) { u16(v); return u16(v >> 16); }
        Out i64(long v) { i32((int) v); return i32((int) (v >> 32)); }

        Out bytes(byte[] v) {
            if (v != null) {
                o.write(v, 0, v.length);
            }
            return this;
        }

        /** One length byte, then the bytes (at most 255); null writes an empty field. */
        Out s8(byte[] v) {
            int n = v == null ? 0 : Math.min(v.length, 255);
            u8(n);
            if (n > 0) o.write(v, 0, n);
            return this;
        }
        Out str8(String s) { return s8(s == null ? null : utf8(s)); }
        int size() { return o.size(); }
        byte[] toBytes() { return o.toByteArray(); }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String str(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Null unless s is an even number of hex digits. */
    static byte[] unhex(String s) {
        if (s == null || s.length() % 2 != 0) {
            return null;
        }
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            r[i] = (byte) (hi << 4 | lo);
        }
        return r;
    }

    /** A TCP frame: magic, group (or version), u16 command, u8 result code, u24 body length, body. */
    static byte[] frame(int magic, int group, int cmd, int rc, byte[] body) {
        int len = body == null ? 0 : body.length;
        Out o = new Out().u8(magic).u8(group).u16(cmd).u8(rc).u8(len).u16(len >> 8);
        return o.bytes(body).toBytes();
    }
}
