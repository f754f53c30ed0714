/*
 * Owns one single-thread executor and one fixed pool of five threads. Both are created with the
 * instance, and each getter returns the same executor on every call. shutdownAndAwaitTermination
 * closes the single-thread executor first and then the pool, waiting for each in turn.
 */
package com.mathworks.instutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ExecutorServiceManagerImpl implements ExecutorServiceManager {

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Five worker threads; tasks submitted while all five are busy wait in the pool's queue.
     */
    private final ExecutorService multiThreadExecutor = Executors.newFixedThreadPool(5);

    @Override
    public ExecutorService getMultiThreadedExecutorService() {
        return multiThreadExecutor;
    }

    @Override
    public ExecutorService getSingleThreadedExecutorService() {
        return singleThreadExecutor;
    }

    @Override
    public void shutdownAndAwaitTermination(){
        close(singleThreadExecutor);
        close(multiThreadExecutor);
    }

    /**
     * Stops new submissions, then blocks until queued and running tasks finish, with no practical
     * time limit.
     */
    private void close(ExecutorService executor){
        executor.shutdown();
        try {
            // Wait for existing tasks to terminate
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        }
        catch (InterruptedException ex) {
            // An interrupted wait ends early, and the interrupt flag is restored so the caller can
            // still see it.
            Thread.currentThread().interrupt();
        }
    }
}
