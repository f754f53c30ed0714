/*
 * Deactivates a machine by license number through the validation service. It mirrors the
 * entitlement-ID variant, differing only in its integer key and the service method it calls. The
 * constructor captures all arguments, and deactivate(), overriding AbstractDeactivateThread's
 * method, logs the call at fine level and then returns the response, with RemoteException
 * propagating.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWADeactivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.ValidationService;

import java.rmi.RemoteException;

class DeactivateThread extends AbstractDeactivateThread
{
    private final ValidationService fService;
    private final String fSecurityToken;
    private final int licenseNumber;
    private final MWAMachineAttribute[] machineAttributes;
    private final String fUserName;

    DeactivateThread(ServiceThreadView threadView, ValidationService service, String securityToken, int licenseNumber, MWAMachineAttribute[] machineAttributes, String userName)
    {
        super(threadView);

        this.fService = service;
        this.fSecurityToken = securityToken;
        this.licenseNumber = licenseNumber;
        // The array is copied so the caller can reuse its own array, but the elements are shared,
        // and null input fails with NullPointerException.
        this.machineAttributes = machineAttributes.clone();
        this.fUserName = userName;
    }

    /** {@inheritDoc} */
    @Override
    MWADeactivateResponse deactivate() throws RemoteException
    {
        // Read once and reused, so the log line and the request carry the same client string.
        String clientString = getClientString();
        StringBuilder msg = new StringBuilder("Calling deactivate(");
        // The security token is masked so it never reaches the log.
        msg.append("securityToken: ").append(fSecurityToken != null ? "****" : "null").append(", ");
        msg.append("licenseNumber: ").append(licenseNumber).append(", ");
        msg.append("machineAttributes: ").append(MachineInfo.attributesToString(machineAttributes)).append(", ");
        msg.append("clientString: ").append(clientString).append(", ");
        msg.append("userName: ").append(fUserName).append(")");
        getView().logFine(msg.toString());
            return fService.deactivate(fSecurityToken, licenseNumber, machineAttributes, clientString, fUserName);
    }
}
