/*
 * Answers every activation, profile, entitlement and license-management call with a refused
 * response from Service.refuse. The arguments are ignored, no server is contacted and the declared
 * RemoteException is never thrown, whereas the real client sends each request to the activation
 * web service.
 */
package com.mathworks.mlwebservices;

import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWACanActivateResponse;
import com.mathworks.internal.activationws.client.MWACreateProfileResponse;
import com.mathworks.internal.activationws.client.MWAEnableHostedLicenseManagementResponse;
import com.mathworks.internal.activationws.client.MWAGetEntitlementsResponse;
import com.mathworks.internal.activationws.client.MWAGetPeopleResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWAProfileResponse;
import com.mathworks.internal.mwaws.client.v5.MWAGetLicenseManagementTypesResponse;

import java.rmi.RemoteException;

/**
 * Stand-in for the web-service client's activation service: every call is answered as the licence
 * server refusing it (see {@link Service}).
 */
public class ActivationService extends Service {

    public MWAActivateResponse activateAnonymous(MWAMachineAttribute[] machineAttributes, Account account, String[] products,
                                                 String[] machineArch, String clientString) throws RemoteException {
        return refuse(new MWAActivateResponse(), "activateAnonymous");
    }

    public MWAActivateResponse activateOther(MWAMachineAttribute[] machineAttributes, Account activateByAccount,
                                             Account activateForAccount, String[] products, String[] machineArch,
                                             String clientString) throws RemoteException {
        return refuse(new MWAActivateResponse(), "activateOther");
    }

    public MWAActivateResponse activateSelf(MWAMachineAttribute[] machineAttributes, String securityToken, String[] products,
                                            String[] machineArch, String clientString, String userName,
                                            String activationKey, String lockingType) throws RemoteException {
        return refuse(new MWAActivateResponse(), "activateSelf");
    }

    public MWACanActivateResponse canActivate(Account account, String clientString) throws RemoteException {
        return refuse(new MWACanActivateResponse(), "canActivate");
    }

    public MWAProfileResponse createProfileForOther(String token, String email, String firstName, String lastName,
                                                    String activationKey, String clientString) throws RemoteException {
        return refuse(new MWAProfileResponse(), "createProfileForOther");
    }

    public MWACreateProfileResponse createProfileForSelf(String email, String password, String firstName, String lastName,
                                                         String activationKey, String clientString) throws RemoteException {
        return refuse(new MWACreateProfileResponse(), "createProfileForSelf");
    }

    public MWAEnableHostedLicenseManagementResponse activateINUManaged(String securityToken, String leuToken,
                                                                       String activationKey, String lockingType,
                                                                       String managementType, String clientString) throws RemoteException {
        return refuse(new MWAEnableHostedLicenseManagementResponse(), "activateINUManaged");
    }

    public MWAGetEntitlementsResponse getEntitlementByActivationKey(String token, String activationKey, String clientString) throws RemoteException {
        return refuse(new MWAGetEntitlementsResponse(), "getEntitlementByActivationKey");
    }

    public MWAGetEntitlementsResponse getEntitlements(String token, String clientString) throws RemoteException {
        return refuse(new MWAGetEntitlementsResponse(), "getEntitlements");
    }

    public MWAGetLicenseManagementTypesResponse getLicenseManagementTypes(String entitlementId, String token, String activationKey,
                                                                          String clientString) throws RemoteException {
        return refuse(new MWAGetLicenseManagementTypesResponse(), "getLicenseManagementTypes");
    }

    public MWAGetPeopleResponse getPeople(Account account, String clientString) throws RemoteException {
        return refuse(new MWAGetPeopleResponse(), "getPeople");
    }
}
