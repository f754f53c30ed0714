package com.mathworks.instutil.services;

/**
 * Holds a thread's state so that the worker, the waiting caller and cancel() see the same value.
 * It is null until a state is set. CANCELLED is kept once set, so a call that returns after a
 * cancel does not replace it.
 */
class Status
{
    private volatile ServiceThreadState state;

    ServiceThreadState get()
    {
        return state;
    }

    synchronized void set(ServiceThreadState state)
    {
        if (this.state != ServiceThreadState.CANCELLED)
        {
            this.state = state;
        }
    }
}
