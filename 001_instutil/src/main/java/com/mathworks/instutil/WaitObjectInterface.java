package com.mathworks.instutil;

/**
 * Lets one thread wait until another reports that a task is complete.
 */
public interface WaitObjectInterface
{
    /**
     * Blocks until stopwaiting() has been called, returning at once if it already was.
     */
    public void waitUntilNotifiedofCompletion();

    public void stopwaiting();
}
