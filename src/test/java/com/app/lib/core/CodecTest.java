/*
 * Checks two codec helpers: MD5Encode returns lowercase hex of the string's UTF-8 bytes, shown for
 * an ASCII input and a mixed-script input, and ZlibTools.uncompress fills a caller-sized buffer
 * from a Deflater stream and returns the byte count.
 */
package com.app.lib.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.zip.Deflater;

import org.junit.Test;

public class CodecTest {

    @Test
    public void md5IsLowerHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5Encode("abc"));
        assertEquals("d02ac1e00927285ea1b0179adf71137e", MD5.MD5Encode("密码123abc"));
    }

    @Test
    public void zlibRoundTrip() {
        byte[] data = "point cloud point cloud point cloud".getBytes();
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        byte[] z = new byte[100];
        z = java.util.Arrays.copyOf(z, d.deflate(z));
        byte[] back = new byte[data.length];
        assertEquals(data.length, ZlibTools.uncompress(z, back, data.length));
        assertArrayEquals(data, back);
    }
}
