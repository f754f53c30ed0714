/*
 * Deactivates a machine against an entitlement ID through the validation service. The constructor
 * captures the token, ID, machine attributes and user name. deactivate(), overriding
 * AbstractDeactivateThread's method, logs the call at fine level and returns the service's
 * response, and RemoteException passes to its caller.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWADeactivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.ValidationService;

import java.rmi.RemoteException;

class DeactivateByEntitlementIdThread extends AbstractDeactivateThread
{
    private final ValidationService fService;
    private final String fSecurityToken;
    private final int fEntitlementId;
    private final MWAMachineAttribute[] machineAttributes;
    private final String fUserName;

    DeactivateByEntitlementIdThread(ServiceThreadView threadView, ValidationService service, String securityToken, int entitlementId, MWAMachineAttribute[] machineAttributes, String userName)
    {
        super(threadView);

        this.fService = service;
        this.fSecurityToken = securityToken;
        this.fEntitlementId = entitlementId;
        // Shallow copy: later changes to the caller's array don't alter what is sent, though the
        // attribute objects are shared. A null array throws NullPointerException here.
        this.machineAttributes = machineAttributes.clone();
        this.fUserName = userName;
    }

    /** {@inheritDoc} */
    @Override
    MWADeactivateResponse deactivate() throws RemoteException
    {
        // Fetched once, so the logged client string is exactly the one sent to the service.
        String clientString = getClientString();
        StringBuilder msg = new StringBuilder("Calling deactivateByEntitlementId(");
        // The security token is masked so it never reaches the log.
        msg.append("securityToken: ").append(fSecurityToken != null ? "****" : "null").append(", ");
        msg.append("entitlementId: ").append(fEntitlementId).append(", ");
        msg.append("machineAttributes: ").append(MachineInfo.attributesToString(machineAttributes)).append(", ");
        msg.append("clientString: ").append(clientString).append(", ");
        msg.append("userName: ").append(fUserName).append(")");
        getView().logFine(msg.toString());
            return fService.deactivateByEntitlementId(fSecurityToken, fEntitlementId, machineAttributes, clientString, fUserName);
    }
}
