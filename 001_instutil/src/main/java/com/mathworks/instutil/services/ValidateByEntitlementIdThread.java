/*
 * Validates a license identified by entitlement id. The constructor captures the service, the id,
 * a copy of the machine attributes and the user name. validate() logs the whole request at fine
 * level through the view, then returns the service's validateByEntitlementId response.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWAValidateResponse;
import com.mathworks.mlwebservices.ValidationService;

import java.rmi.RemoteException;

class ValidateByEntitlementIdThread extends AbstractValidateThread {
    private final ValidationService fService;
    private final int fEntitlementId;
    private final MWAMachineAttribute[] machineAttributes;
    private final String fUserName;

    ValidateByEntitlementIdThread(ServiceThreadView view, ValidationService service, int entitlementId, MWAMachineAttribute[] attributes, String userName) {
        super(view);
        this.fService = service;
        this.fEntitlementId = entitlementId;
        // clone makes a shallow copy of the array: the caller's later slot changes are not sent,
        // but the attribute objects are shared. A null array throws NullPointerException here, at
        // construction.
        this.machineAttributes = (MWAMachineAttribute[])attributes.clone();
        this.fUserName = userName;
    }

    MWAValidateResponse validate() throws RemoteException {
        // Read once, so the logged value and the value sent match. For example, entitlement 7 and
        // user "u" log "Calling validateByEntitlementId(entitlementId: 7, machineAttributes: …,
        // clientString: …, userName: u)".
        String clientString = this.getClientString();
        StringBuilder builder = (new StringBuilder("Calling validateByEntitlementId(")).append("entitlementId: ").append(this.fEntitlementId).append(", ");
        builder.append("machineAttributes: ").append(MachineInfo.attributesToString(this.machineAttributes)).append(", ");
        builder.append("clientString: ").append(clientString).append(", ");
        builder.append("userName: ").append(this.fUserName).append(")");
        this.getView().logFine(builder.toString());
        return this.fService.validateByEntitlementId(this.fEntitlementId, this.machineAttributes, clientString, this.fUserName);
    }
}
