/*
 * Activates a machine through activateOther. It names both the account doing the activation and
 * the account it is done for, along with the machine attributes, the architecture and the client
 * string. ActivateServiceThread keeps the returned license text.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.ActivationService;

import java.rmi.RemoteException;

class ActivateOtherThread extends ActivateServiceThread
{
    private final Account activateByAccount;
    private final Account activateForAccount;
    private final MWAMachineAttribute[] machineAttributes;
    
    ActivateOtherThread(ServiceThreadView serviceThreadView,
                        ActivationService activationService,
                        Account activateByAccount,
                        Account activateForAccount,
                        MWAMachineAttribute[] machineAttributes)
    {
        super(serviceThreadView, activationService, "dialog.title", "dialog.activate");
        this.activateByAccount = activateByAccount;
        this.activateForAccount = activateForAccount;
        // The array is cloned so that later changes to the caller's array slots do not alter the
        // request.
        this.machineAttributes = machineAttributes.clone();
    }

    protected MWAActivateResponse activate() throws RemoteException
    {
        ActivationService activationService = getActivationService();
        String[] machineArch = new String[] { MachineInfo.getArch() };
        String clientString = getClientString();  
        return activationService.activateOther(machineAttributes, 
                                               activateByAccount, 
                                               activateForAccount,
                                               null,
                                               machineArch,
                                               clientString
                                               );
    }
    
    /**
     * Messages with severity 1 are shown under the verify-status title with their description
     * only, not as coded errors. For example, severity 0 still reaches showError. Severity 1 goes
     * to showMessageBySeverity. Severity 2 or above is not shown at all.
     */
    protected boolean shouldShowMessageBySeverity(MWMessage message)
    {
        return (message.getSeverity() == 1);
    }
}
