/*
 * Runs a validation web-service call on a worker thread and keeps the integer state it returns. A
 * subclass supplies the call through validate. run stores response.getState() only when
 * processResponse reports SUCCESS, so the result stays -1 on failure or before completion. The
 * worker and getResult use the same final lock.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWAValidateResponse;

import java.rmi.RemoteException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

abstract class AbstractValidateThread extends BaseAwsServiceThread<Integer>
{
    private int fState = -1; // What result do we report before the service call completes? 
    
    private final Lock lock = new ReentrantLock();

    AbstractValidateThread(ServiceThreadView serviceThreadView)
    {
        super(serviceThreadView, "dialog.title", "dialog.validation");
    }
    
    abstract MWAValidateResponse validate() throws RemoteException;
    
    public void run()
    {
        try
        {
            MWAValidateResponse response = validate();
            setStatus(processResponse(response));
            if (getStatus() == ServiceThreadState.SUCCESS)
            {
                lock.lock();
                try
                {
                    fState = response.getState();
                }
                finally
                {
                    lock.unlock();
                }
            }
        }
        catch (Throwable t)
        {
            handleThrowable(t);
        }
        finally
        {
            // cancel has already set CANCELLED and called finish, so here the state only goes back
            // to -1. For any call that was not cancelled, finish releases the waiting caller.
            if (isCancelled())
            {
                lock.lock();
                try
                {
                    fState = -1;
                }
                finally {
                    lock.unlock();
                }
            }
            else
            {
                finish();
            }
        }
    }
    
    public Integer getResult() 
    {
        lock.lock();
        try
        {
            return fState;
        }
        finally {
            lock.unlock();
        }
    }
}
