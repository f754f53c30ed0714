/*
 * Asks the activation service whether the account may activate this client and records only
 * SUCCESS or FAIL. It produces no value, so getResult keeps the inherited null. Messages with
 * severity 1 are shown as status notes.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.ActivationService;

class CanActivateThread extends AwsActivationServiceThread<Object>
{
    private final Account account;

    CanActivateThread(ServiceThreadView serviceThreadView,
                      ActivationService activationService,
                      Account account)
    {
        super(serviceThreadView, activationService, "dialog.title", "dialog.canactivate");
        this.account = account;
    }
    
    public void run()
    {
        ActivationService activationService = getActivationService(); 
        String clientString = getClientString();
        try
        {
            setStatus(processResponse(activationService.canActivate(account, clientString)));
        }
        catch (Throwable t)
        {
            handleThrowable(t);
        }
        finally
        {
            // A cancelled call was already finished by cancel, so only a call that was not
            // cancelled releases the waiter here.
            if (!isCancelled()) 
            {
                finish();
            }
        }
    }
    
    @Override
    protected boolean shouldShowMessageBySeverity(MWMessage message)
    {
        return (message.getSeverity() == 1);
    }
}
