/*
 * Runs a rights-refresh web-service call on a worker thread and keeps the license file text it
 * returns. A subclass supplies the call through refresh. run stores response.getLicenseFile() only
 * when processResponse reports SUCCESS, so the result stays null on failure or before completion.
 * The worker and getResult share the same lock.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWARefreshRightsResponse;

import java.rmi.RemoteException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

abstract class AbstractRefreshThread extends BaseAwsServiceThread<String>
{
    private String fLicenseString;
    
    private Lock lock = new ReentrantLock();

    AbstractRefreshThread(ServiceThreadView serviceThreadView)
    {
        super(serviceThreadView, "dialog.title", "dialog.refresh");
    }
    
    abstract MWARefreshRightsResponse refresh() throws RemoteException;
    
    public void run()
    {
        try
        {
            MWARefreshRightsResponse response = refresh();
            setStatus(processResponse(response));
            if (getStatus() == ServiceThreadState.SUCCESS)
            {
                lock.lock();
                try 
                {
                    fLicenseString = response.getLicenseFile();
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
            // After cancel, which already called finish, the license string is dropped so that
            // getResult returns null. finish is called here only for calls that were not
            // cancelled.
            if (isCancelled())
            {
                lock.lock();
                try 
                {
                    fLicenseString = null;
                }
                finally 
                {
                    lock.unlock();
                }
            }
            else
            {
                finish();
            }
        }
    }
    
    public String getResult() 
    {
        lock.lock();
        try 
        {
            return fLicenseString;
        }
        finally {
            lock.unlock();
        }
    }
}
