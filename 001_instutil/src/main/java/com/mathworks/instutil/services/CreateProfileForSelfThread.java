/*
 * Creates a profile for the user with the service and reports whether the response marks it
 * verified. run first checks that the service is connected. If it is not, run shows the connection
 * error and finishes without calling the service. Otherwise processResponse decides the status,
 * and the verified flag is copied only on SUCCESS. getResult reads the flag under resultLock and
 * boxes it. It is false before completion, on failure, on cancellation and when not connected.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWACreateProfileResponse;
import com.mathworks.mlwebservices.ActivationService;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class CreateProfileForSelfThread extends AwsActivationServiceThread<Boolean>
{
    private boolean verified; // what do we report before the service call completes?
    /**
     * Guards verified between the worker writing it and the caller reading it in getResult.
     */
    private Lock resultLock = new ReentrantLock();
    
    private final String email;
    private final String password;
    private final String firstName;
    private final String lastName;
    private final String activationKey;
    
    CreateProfileForSelfThread(ServiceThreadView serviceThreadView,
                               ActivationService activationService,
                               String email,
                               String password,
                               String firstName,
                               String lastName,
                               String activationKey)
    {
        super(serviceThreadView, activationService, "dialog.title", "dialog.service");
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.activationKey = activationKey;
    }
    
    public void run()
    {
        ActivationService activationService = getActivationService(); 
        // When not connected, no request is made and the else branch handles the dialog and
        // release.
        if (activationService.isConnected())
        {
            String clientString = getClientString();
            try
            {
                MWACreateProfileResponse response = activationService.createProfileForSelf(email, password, firstName, 
                                                                                           lastName, activationKey,
                                                                                           clientString);
                setStatus(processResponse(response));
                // A failed response keeps verified false, because processResponse has already
                // shown why it failed.
                if (getStatus() == ServiceThreadState.SUCCESS)
                {
                    resultLock.lock();
                    try
                    {                        
                        verified = response.getIsVerified();
                    }
                    finally
                    {
                        resultLock.unlock();
                    }
                }
            }
            catch (Throwable t)
            {
                handleThrowable(t);
            }
            finally
            {
                // cancel has already finished the call, so this path only forces the result back
                // to false.
                if (isCancelled())
                {
                    resultLock.lock();
                    try
                    {
                        verified = false;
                    }
                    finally 
                    {
                        resultLock.unlock();
                    }
                }
                else
                {
                    finish();
                }
            }
        }
        else
        {
            // finish must be called here because this path never reaches the finally that normally
            // calls it. Without it the caller in startAndWait would stay blocked.
            showConnectionError();       
            finish();
        }
    }
    
    /**
     * Always returns a non-null Boolean, because the primitive field is boxed on return.
     */
    public Boolean getResult() 
    {
        resultLock.lock();
        try 
        {
            return verified;
        }
        finally
        {
            resultLock.unlock();
        }
    }
}
