package com.mathworks.instutil;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers shared by the IO classes.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Tells each observer how many bytes were just transferred.
     *
     * @return true if the transfer must reopen its source and resume; no observer asks for it, so
     *         this is false
     * @throws InterruptedException if an observer was interrupted
     */
    public static boolean updateObservers(long chunkSize, IOObserver... observers) throws InterruptedException {
        for (IOObserver observer : observers) {
            observer.updateBytes(chunkSize);
        }
        return false;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioe) {
        }

    }
}
