package com.ixmefen.protocol;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Compression's zlib round trip. */
public class CompressionTest {

    /** Text that packs to far less than a tenth of its size comes back whole. */
    @Test
    public void aPayloadOfMoreThanTenTimesItsPackedSizeComesBackWhole() {
        byte[] text = "the same line, again and again\n".repeat(2000).getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(text, Compression.decompress(Compression.compress(text)));
    }
}
