/*
 * Refreshes license rights for an entitlement ID through the validation service. The constructor
 * copies the machine attributes and keeps the other arguments. refresh(), overriding
 * AbstractRefreshThread's method, logs every argument at fine level and returns the service's
 * response, letting RemoteException propagate. No security token is involved in this call.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWARefreshRightsResponse;
import com.mathworks.mlwebservices.ValidationService;

import java.rmi.RemoteException;

class RefreshByEntitlementIdThread extends AbstractRefreshThread
{
    private final ValidationService fService;
    private final int fEntitlementId;
    private final MWAMachineAttribute[] machineAttributes;
    private final String fUserName;

    RefreshByEntitlementIdThread(ServiceThreadView threadView, ValidationService service, int entitlementId, MWAMachineAttribute[] machineAttributes, String userName)
    {
        super(threadView);

        this.fService = service;
        this.fEntitlementId = entitlementId;
        // Shallow copy guards against later edits to the caller's array, and a null array throws
        // NullPointerException.
        this.machineAttributes = machineAttributes.clone();
        this.fUserName = userName;
    }

    /** {@inheritDoc} */
    @Override
    MWARefreshRightsResponse refresh() throws RemoteException
    {
            // Read once so the logged client string matches the one sent.
            String clientString = getClientString();
            StringBuilder msg = new StringBuilder("Calling refreshByEntitlementId(");
            msg.append("entitlementId: ").append(fEntitlementId).append(", ");
            msg.append("machineAttributes: ").append(MachineInfo.attributesToString(machineAttributes)).append(", ");
            msg.append("clientString: ").append(clientString).append(", ");
            msg.append("userName: ").append(fUserName).append(")");
            getView().logFine(msg.toString());
            return fService.refreshByEntitlementId(fEntitlementId, machineAttributes, clientString, fUserName);
    }
}
