/*
 * Validates a license identified by license number. It captures a cloned attribute array and the
 * user name at construction. validate() logs the request at fine level through the view and
 * returns the result of the service's validate call with those values.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWAValidateResponse;
import com.mathworks.mlwebservices.ValidationService;

import java.rmi.RemoteException;

class ValidateThread extends AbstractValidateThread {
    private final ValidationService fService;
    private final int licenseNumber;
    private final MWAMachineAttribute[] machineAttributes;
    private final String fUserName;

    ValidateThread(ServiceThreadView view, ValidationService service, int licenseNumber, MWAMachineAttribute[] attributes, String userName) {
        super(view);
        this.fService = service;
        this.licenseNumber = licenseNumber;
        // A null array fails here with NullPointerException rather than later. Because the array
        // is copied, replacing its slots afterwards in the caller does not change the request.
        this.machineAttributes = (MWAMachineAttribute[])attributes.clone();
        this.fUserName = userName;
    }

    MWAValidateResponse validate() throws RemoteException {
        // Fetched once so the log line and the request agree. For example, license 42 and user "u"
        // give "Calling validate(licenseNumber: 42, machineAttributes: …, clientString: …,
        // userName: u)".
        String clientString = this.getClientString();
        StringBuilder builder = (new StringBuilder("Calling validate(")).append("licenseNumber: ").append(this.licenseNumber).append(", ");
        builder.append("machineAttributes: ").append(MachineInfo.attributesToString(this.machineAttributes)).append(", ");
        builder.append("clientString: ").append(clientString).append(", ");
        builder.append("userName: ").append(this.fUserName).append(")");
        this.getView().logFine(builder.toString());
        return this.fService.validate(this.licenseNumber, this.machineAttributes, clientString, this.fUserName);
    }
}
