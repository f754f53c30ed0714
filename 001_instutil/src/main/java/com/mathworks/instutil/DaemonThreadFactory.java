/*
 * Builds executors whose threads are daemons named from a caller-supplied label, so pooled work
 * never keeps the JVM alive by itself.
 */
package com.mathworks.instutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Convenience class for creating executor pools that generate
 * Daemon Threads.
 * 
 */
public class DaemonThreadFactory {

    public static ExecutorService getNewSingleThreadExecutor(String threadName) {
        return Executors.newSingleThreadExecutor(new NamedDaemonThreadFactory(threadName));
    }
    
    public static ExecutorService getNewFixedThreadExecutor(int nThreads, String threadName) {
        return Executors.newFixedThreadPool(nThreads, new NamedDaemonThreadFactory(threadName));
    }

    private static class NamedDaemonThreadFactory implements ThreadFactory {
        private final String threadName;

        private NamedDaemonThreadFactory(final String threadName) {
            // The suffix is added once here, so a label of "Downloader" names each thread
            // "Downloader (Daemon)", and threads in a fixed pool share that one name.
            this.threadName = threadName + " (Daemon)";
        }

        @Override
        public Thread newThread(final Runnable r) {
            Thread t = new Thread(r, threadName);
            // Must be set before the thread starts, which the executor does only after this method
            // returns.
            t.setDaemon(true);
            return t;
        }
    }
}
