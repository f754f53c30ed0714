/*
 * Hands out a shared multi-threaded executor and a single-threaded executor, and shuts both down
 * while waiting for them.
 */
package com.mathworks.instutil;

import java.util.concurrent.ExecutorService;

public interface ExecutorServiceManager {

    ExecutorService getMultiThreadedExecutorService();

    ExecutorService getSingleThreadedExecutorService();

    void shutdownAndAwaitTermination();
}
