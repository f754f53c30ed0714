/*
 * Shared run logic for activation calls, whose result is the license file text. A subclass picks
 * the service method in activate. run feeds the response to processResponse and stores
 * getLicenseFileString() only on SUCCESS. getResult reads the value under the same lock, so it is
 * null before completion and on failure.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.mlwebservices.ActivationService;

import java.rmi.RemoteException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

abstract class ActivateServiceThread extends AwsActivationServiceThread<String>
{
    private String fLicenseString;    // What is the result before the service call finishes?
    
    private Lock lock = new ReentrantLock();
    
    ActivateServiceThread(ServiceThreadView serviceThreadView,
                          ActivationService activationService,
                          String dialogTitleKey,
                          String dialogMessageKey)
    {
        super(serviceThreadView, activationService, dialogTitleKey, dialogMessageKey);
    }

    // In subclasses should call one of the ActivationService activate methods here.
    protected abstract MWAActivateResponse activate() throws RemoteException;
    
    public void run()
    {
        try
        {
            MWAActivateResponse response = activate();
            setStatus(processResponse(response));
            if (getStatus() == ServiceThreadState.SUCCESS)
            {
                lock.lock();
                try
                {
                    fLicenseString = response.getLicenseFileString();
                }
                finally {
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
            // This branch tests the worker's interrupt flag, which cancel's Future.cancel(true)
            // sets, rather than the CANCELLED status. An interrupted run drops the license text
            // and leaves finish to cancel. An uninterrupted one releases the waiting caller.
            if (Thread.currentThread().isInterrupted())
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
