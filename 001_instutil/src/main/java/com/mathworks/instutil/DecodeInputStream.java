package com.mathworks.instutil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The encoding of the library's own command-line arguments: rotates each printable ASCII byte by 47
 * places within '!'..'~' and leaves every other byte as it is. The transform undoes itself, so the
 * same stream encodes and decodes.
 */
public class DecodeInputStream extends FilterInputStream {

    private static final int FIRST = '!';
    private static final int RANGE = 94;

    public DecodeInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        return b == -1 ? b : transform(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        for (int i = off; i < off + count; i++) {
            b[i] = (byte) transform(b[i] & 0xFF);
        }
        return count;
    }

    private static int transform(int b) {
        return b >= FIRST && b < FIRST + RANGE ? FIRST + (b - FIRST + RANGE / 2) % RANGE : b;
    }
}
