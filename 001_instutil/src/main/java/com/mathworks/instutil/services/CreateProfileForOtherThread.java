/*
 * Creates a profile for another person with the service and keeps the security token that the
 * response returns. run first checks that the service is connected. If it is not, run shows the
 * connection error and finishes without calling the service. Otherwise the response goes through
 * processResponse, and the token is stored only on SUCCESS. getResult reads it under tokenLock, so
 * it is null before completion, on failure, on cancellation and when not connected.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWAProfileResponse;
import com.mathworks.mlwebservices.ActivationService;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class CreateProfileForOtherThread extends AwsActivationServiceThread<String>
{
    private String fToken;    // what do we report before the service call completes?
    /**
     * Guards fToken between the worker writing it and the caller reading it through getResult.
     */
    private Lock tokenLock = new ReentrantLock();
    
    private final String email;
    private final String firstName;
    private final String lastName;
    /**
     * The token supplied by the caller is sent with the request. It is kept apart from fToken,
     * which holds the token the response returns.
     */
    private final String token;
    private final String activationKey;
    
    CreateProfileForOtherThread(ServiceThreadView serviceThreadView,
                                ActivationService activationService,
                                String token,
                                String email,
                                String firstName,
                                String lastName,
                                String activationKey)
    {
        super(serviceThreadView, activationService, "dialog.title", "dialog.service");
        this.token = token;
        this.email = email;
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
                MWAProfileResponse response = activationService.createProfileForOther(token, email, firstName, 
                                                                                      lastName, activationKey,
                                                                                      clientString);
                setStatus(processResponse(response));
                // A failed response leaves fToken null, because processResponse has already shown
                // the messages.
                if (getStatus() == ServiceThreadState.SUCCESS)
                {
                    tokenLock.lock();
                    try
                    {
                        fToken = response.getSecurityToken();
                    }
                    finally 
                    {
                        tokenLock.unlock();
                    }
                }
            }
            catch (Throwable t)
            {
                handleThrowable(t);
            }
            finally
            {
                // After cancel, which already called finish, any stored token is dropped so
                // getResult returns null.
                if (isCancelled())
                {
                    tokenLock.lock();
                    try 
                    {
                        fToken = null;
                    }
                    finally
                    {
                        tokenLock.unlock();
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
            // The try and finally above, which normally call finish, are never entered on this
            // path. So finish is called here, or the waiting caller would stay blocked.
            showConnectionError();
            finish();
        }
    }
    
    public String getResult() 
    {
        tokenLock.lock();
        try 
        {
            return fToken;
        }
        finally 
        {
            tokenLock.unlock();
        }
    }
}
