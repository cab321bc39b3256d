package com.app.lib.core;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * zlib 解压
 */
public class ZlibTools {

    /**
     * Inflates the zlib stream src into dest, at most destLen bytes. Returns the number of bytes
     * written, or -1 when src is not valid zlib data.
     */
    public static int uncompress(byte[] src, byte[] dest, int destLen) {
        Inflater inflater = new Inflater();
        inflater.setInput(src);
        int n = 0;
        try {
            while (n < destLen && !inflater.finished()) {
                int r = inflater.inflate(dest, n, destLen - n);
                if (r == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                n += r;
            }
        } catch (DataFormatException e) {
            n = -1;
        } finally {
            inflater.end();
        }
        return n;
    }
}
