/*
 * Runs a deactivation web-service call on a worker thread and keeps the integer status it returns
 * for the caller blocked in startAndWait. A subclass supplies the call through deactivate. run
 * passes the response to processResponse and stores response.getStatus() only when that yields
 * SUCCESS. getResult reads the stored value under the same lock the worker writes with.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWADeactivateResponse;

import java.rmi.RemoteException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

abstract class AbstractDeactivateThread extends BaseAwsServiceThread<Integer>
{
    private int fStatus = -1; // What status do we report before the service call completes?
    
    private Lock statusLock = new ReentrantLock();

    AbstractDeactivateThread(ServiceThreadView serviceThreadView)
    {
        super(serviceThreadView, "dialog.title", "dialog.deactivate");
    }
    
    abstract MWADeactivateResponse deactivate() throws RemoteException;
    
    public void run()
    {
        try
        {
            MWADeactivateResponse response = deactivate();
            setStatus(processResponse(response));
            if (getStatus() == ServiceThreadState.SUCCESS)
            {
                statusLock.lock();
                try 
                {
                    fStatus = response.getStatus();
                }
                finally 
                {
                    statusLock.unlock();
                }
            }
        }
        catch (Throwable t)
        {
            handleThrowable(t);
        }
        finally
        {
            // cancel has already set CANCELLED and called finish, so finish is skipped here. The
            // reset to -1 makes a later getResult report the same value as before completion
            // rather than a status that arrived after cancellation.
            if (isCancelled())
            {
                statusLock.lock();
                try 
                {
                    fStatus = -1;
                }
                finally 
                {
                    statusLock.unlock();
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
        statusLock.lock();
        try 
        {
            return fStatus;
        }
        finally {
            statusLock.unlock();
        }
    }
}
