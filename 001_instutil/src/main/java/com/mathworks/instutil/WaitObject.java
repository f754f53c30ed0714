package com.mathworks.instutil;

import java.util.concurrent.CountDownLatch;

/**
 * A one-shot latch: a stopwaiting() that comes before the wait is not lost.
 */
public class WaitObject implements WaitObjectInterface
{
    private final CountDownLatch completed = new CountDownLatch(1);

    /**
     * An interrupt also ends the wait; the thread's interrupt flag is set again.
     */
    public void waitUntilNotifiedofCompletion()
    {
        try
        {
            completed.await();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public void stopwaiting()
    {
        completed.countDown();
    }
}
