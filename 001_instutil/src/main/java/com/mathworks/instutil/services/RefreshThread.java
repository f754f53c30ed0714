/*
 * Refreshes license rights by license number through the validation service. It mirrors the
 * entitlement-ID variant except for its integer key and service method. refresh(), overriding
 * AbstractRefreshThread's method, logs all arguments at fine level and returns the response, with
 * RemoteException propagating to its caller.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWARefreshRightsResponse;
import com.mathworks.mlwebservices.ValidationService;

import java.rmi.RemoteException;

class RefreshThread extends AbstractRefreshThread
{
    private final ValidationService fService;
    private final int licenseNumber;
    private final MWAMachineAttribute[] machineAttributes;
    private final String fUserName;

    RefreshThread(ServiceThreadView threadView, ValidationService service, int licenseNumber, MWAMachineAttribute[] machineAttributes, String userName)
    {
        super(threadView);

        this.fService = service;
        this.licenseNumber = licenseNumber;
        // The array is copied but its elements are not, and null input throws NullPointerException
        // here.
        this.machineAttributes = machineAttributes.clone();
        this.fUserName = userName;
    }

    /** {@inheritDoc} */
    @Override
    MWARefreshRightsResponse refresh() throws RemoteException
    {
            // Captured once so the log and the request use the same client string.
            String clientString = getClientString();
            StringBuilder msg = new StringBuilder("Calling refresh(");
            msg.append("licenseNumber: ").append(licenseNumber).append(", ");
            msg.append("machineAttributes: ").append(MachineInfo.attributesToString(machineAttributes)).append(", ");
            msg.append("clientString: ").append(clientString).append(", ");
            msg.append("userName: ").append(fUserName).append(")");
            getView().logFine(msg.toString());
            return fService.refresh(licenseNumber, machineAttributes, clientString, fUserName);
    }
}
