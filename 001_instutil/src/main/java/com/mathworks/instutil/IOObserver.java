package com.mathworks.instutil;

/**
 * Callback for byte progress in IO methods that declare InterruptedException.
 */
public interface IOObserver
{
    /**
     * @param progress whatever the current count is
     * @throws InterruptedException if this thread has been interrupted, update should throw to reflect
     */
    public void updateBytes(long progress) throws InterruptedException;
}
