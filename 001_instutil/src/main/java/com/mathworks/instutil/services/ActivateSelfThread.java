/*
 * Activates the machine for the signed-in user through activateSelf. It sends the account's
 * security token and user name, plus the activation key and locking type of its selected
 * entitlement, with the machine attributes, architecture and client string. ActivateServiceThread
 * keeps the returned license text. Messages with severity 1 are shown as status notes rather than
 * errors.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.ActivationService;

import java.rmi.RemoteException;

class ActivateSelfThread extends ActivateServiceThread
{
    private final Account account;
    private final MWAMachineAttribute[] machineAttributes;
    
    ActivateSelfThread(ServiceThreadView serviceThreadView,
                       ActivationService activationService,
                       Account account,
                       MWAMachineAttribute[] machineAttributes)
    {
        super(serviceThreadView, activationService, "dialog.title", "dialog.activate");
        this.account = account;
        this.machineAttributes = machineAttributes.clone();
    }

    protected MWAActivateResponse activate() throws RemoteException
    {
        ActivationService activationService = getActivationService();
        // The account needs a selected entitlement with a selected locking type before run starts.
        // Anything these getters throw happens inside run's try and goes to handleThrowable.
        String securityToken = account.getSecurityToken();
        String[] machineArch = new String[] { MachineInfo.getArch() };
        String clientString = getClientString();  
        return  activationService.activateSelf(machineAttributes, 
                                               securityToken,
                                               null,
                                               machineArch,
                                               clientString,
                                               account.getUserName(),
                                               account.getSelectedEntitlement().getActivationKey(),
                                               account.getSelectedEntitlement().getSelectedLockingType().getString());
    }
    
    @Override
    protected boolean shouldShowMessageBySeverity(MWMessage message)
    {
        // With severity 1, processResponse shows the description under "verify.status" instead of
        // the coded error format.
        return (message.getSeverity() == 1);
    }
}
