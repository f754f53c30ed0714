/*
 * Validation, deactivation and refresh calls ignore every argument and return a refused response
 * without contacting a server or throwing the declared RemoteException, unlike the real client.
 */
package com.mathworks.mlwebservices;

import com.mathworks.internal.activationws.client.MWADeactivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWARefreshRightsResponse;
import com.mathworks.internal.activationws.client.MWAValidateResponse;

import java.rmi.RemoteException;

/**
 * Stand-in for the web-service client's validation service: every call is answered as the licence
 * server refusing it (see {@link Service}).
 */
public class ValidationService extends Service {

    public MWAValidateResponse validate(int licenseNumber, MWAMachineAttribute[] machineAttributes, String clientString,
                                        String userName) throws RemoteException {
        return refuse(new MWAValidateResponse(), "validate");
    }

    public MWAValidateResponse validateByEntitlementId(int entitlementId, MWAMachineAttribute[] machineAttributes,
                                                       String clientString, String userName) throws RemoteException {
        return refuse(new MWAValidateResponse(), "validateByEntitlementId");
    }

    public MWADeactivateResponse deactivate(String securityToken, int licenseNumber, MWAMachineAttribute[] machineAttributes,
                                            String clientString, String userName) throws RemoteException {
        return refuse(new MWADeactivateResponse(), "deactivate");
    }

    public MWADeactivateResponse deactivateByEntitlementId(String securityToken, int entitlementId,
                                                           MWAMachineAttribute[] machineAttributes, String clientString,
                                                           String userName) throws RemoteException {
        return refuse(new MWADeactivateResponse(), "deactivateByEntitlementId");
    }

    public MWARefreshRightsResponse refresh(int licenseNumber, MWAMachineAttribute[] machineAttributes, String clientString,
                                            String userName) throws RemoteException {
        return refuse(new MWARefreshRightsResponse(), "refresh");
    }

    public MWARefreshRightsResponse refreshByEntitlementId(int entitlementId, MWAMachineAttribute[] machineAttributes,
                                                           String clientString, String userName) throws RemoteException {
        return refuse(new MWARefreshRightsResponse(), "refreshByEntitlementId");
    }
}
