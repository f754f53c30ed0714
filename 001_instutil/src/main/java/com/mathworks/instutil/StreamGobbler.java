package com.mathworks.instutil;

import java.io.IOException;
import java.io.InputStream;

/**
 * A daemon thread that reads a process's stream to its end, so the process does not block when its
 * output buffer fills up.
 */
public class StreamGobbler extends Thread {

    private final InputStream stream;

    public StreamGobbler(InputStream stream) {
        this.stream = stream;
        setDaemon(true);
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (stream.read(buffer) != -1) {
                // discard
            }
        } catch (IOException e) {
            // the stream was closed: nothing left to read
        } finally {
            IOUtil.closeQuietly(stream);
        }
    }
}
