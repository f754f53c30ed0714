/*
 * Activates this machine through activateAnonymous, with no user security token. It sends the
 * account, the machine attributes, this machine's architecture and the view's client string.
 * ActivateServiceThread runs the call on the worker and keeps the returned license text.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.ActivationService;

import java.rmi.RemoteException;

class ActivateAnonymousThread extends ActivateServiceThread
{
    private final Account account;
    private final MWAMachineAttribute[] machineAttributes;
    
    ActivateAnonymousThread(ServiceThreadView serviceThreadView,
                            ActivationService activationService,
                            Account account,
                            MWAMachineAttribute[] machineAttributes)
    {
        super(serviceThreadView, activationService, "dialog.title", "dialog.activate");
        this.account = account;
        // The caller's array is cloned, so later reordering or replacing of its slots does not
        // change what is sent. The attribute objects themselves are shared.
        this.machineAttributes = machineAttributes.clone();
    }
    
    protected MWAActivateResponse activate() throws RemoteException
    {
        ActivationService activationService = getActivationService();
        String[] machineArch = new String[] { MachineInfo.getArch() };
        String clientString = getClientString();
        // The third argument is always null, and the architecture goes as a one-element array.
        return activationService.activateAnonymous(machineAttributes,
                                                   account,
                                                   null, 
                                                   machineArch,
                                                   clientString
                                                   );
    }
}
