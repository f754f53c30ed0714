package com.mathworks.instutil.services;

/**
 * Holds a thread's state so that the worker, the waiting caller and cancel() see the same value.
 * It is null until a state is set.
 */
class Status
{
    private volatile ServiceThreadState state;

    ServiceThreadState get()
    {
        return state;
    }

    void set(ServiceThreadState state)
    {
        this.state = state;
    }
}
