package com.mathworks.instutil.services;

/**
 * One web service call, run on the view's executor while the caller waits in startAndWait().
 */
public interface ServiceThread<T> extends Runnable
{
    void startAndWait();

    boolean cancel();

    ServiceThreadState getStatus();

    void setStatus(ServiceThreadState status);

    boolean isCancelled();

    T getResult();

    void showConnectionError();

    void setCancellable(boolean cancellable);

    boolean isCancellable();
}
