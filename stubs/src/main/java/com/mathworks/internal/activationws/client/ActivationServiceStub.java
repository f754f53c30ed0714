/*
 * Implements every ActivationService call by throwing the AxisFault built in refused, so no
 * request is ever sent. Only the Axis2 ServiceClient made in the constructor is a working object,
 * and refused reads its target endpoint for the message.
 */
package com.mathworks.internal.activationws.client;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContextFactory;

/**
 * Stand-in for the activation web service's generated client stub. No licence server can be
 * reached from this build, so every call is refused with an AxisFault; only the service client and
 * its options (endpoint, timeout, proxy) are real.
 */
public class ActivationServiceStub extends org.apache.axis2.client.Stub implements ActivationService {

    public ActivationServiceStub() throws AxisFault {
        // An empty configuration context and a null service give Axis2's anonymous service with
        // default options, so getTo() stays null until an endpoint is set.
        _serviceClient = new ServiceClient(ConfigurationContextFactory.createEmptyConfigurationContext(), null);
    }

    private AxisFault refused(String operation) {
        EndpointReference endpoint = _getServiceClient().getOptions().getTo();
        // AxisFault extends RemoteException, so every method may throw it. Without an endpoint the
        // " at address" part is dropped, for example "The licence server refused the request ping:
        // …".
        return new AxisFault("The licence server" + (endpoint == null ? "" : " at " + endpoint.getAddress())
                             + " refused the request " + operation + ": no licence server is available to this build.");
    }

    @Override
    public MWARefreshRightsResponse refreshRights(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        throw refused("refreshRights");
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlementByActivationKey(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        throw refused("getEntitlementByActivationKey");
    }

    @Override
    public MWAProfileResponse createProfileForOther(String s, String s1, String s2, String s3, String s4, String s5, String s6) throws RemoteException {
        throw refused("createProfileForOther");
    }

    @Override
    public MWAGetEntitlementsResponse getAllEntitlementByControllingProductAndActivationKey(String s, ArrayOfString arrayOfString, String s1, String s2, String s3, String s4) throws RemoteException {
        throw refused("getAllEntitlementByControllingProductAndActivationKey");
    }

    @Override
    public MWADeactivateResponse deactivate(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        throw refused("deactivate");
    }

    @Override
    public MWAActivateResponse activateAnon(String s, MWAMachineAttribute[] mwaMachineAttributes, String s1, String s2, String s3, String[] strings, String s4, String s5) throws RemoteException {
        throw refused("activateAnon");
    }

    @Override
    public MWAEnableHostedLicenseManagementResponse enableHostedLicenseManagement(String s, String s1, String s2, ArrayOfString arrayOfString, String s3, String s4) throws RemoteException {
        throw refused("enableHostedLicenseManagement");
    }

    @Override
    public MWAActivateResponse activateOther(String s, String s1, String s2, String s3, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s4, String s5, String s6, String[] strings, String s7, String s8) throws RemoteException {
        throw refused("activateOther");
    }

    @Override
    public MWAValidateResponse validate(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        throw refused("validate");
    }

    @Override
    public MWAAssociateResponse associateSelf(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        throw refused("associateSelf");
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlementsByLicenseNumber(String s, String s1, String s2, String s3) throws RemoteException {
        throw refused("getEntitlementsByLicenseNumber");
    }

    @Override
    public String ping(String s) throws RemoteException {
        throw refused("ping");
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlementByControllingProductAndActivationKey(String s, ArrayOfString arrayOfString, String s1, String s2, String s3, String s4) throws RemoteException {
        throw refused("getEntitlementByControllingProductAndActivationKey");
    }

    @Override
    public MWAGetEntitlementResponse getEntitlementById(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        throw refused("getEntitlementById");
    }

    @Override
    public MWAGetPeopleResponse getPeopleByEntitlementId(String s, int i, int i1, int i2, String s1, String s2) throws RemoteException {
        throw refused("getPeopleByEntitlementId");
    }

    @Override
    public MWACreateProfileResponse createProfile(String s, String s1, String s2, String s3, String s4, String s5, String s6) throws RemoteException {
        throw refused("createProfile");
    }

    @Override
    public MWAGetLicenseManagementTypesResponse getLicenseManagementTypes(String s, int i, String s1, String s2) throws RemoteException {
        throw refused("getLicenseManagementTypes");
    }

    @Override
    public MWAAssociateResponse associateUser(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        throw refused("associateUser");
    }

    @Override
    public MWAGetEntitlementsResponse getAllEntitlementsByControllingProduct(String s, ArrayOfString arrayOfString, String s1, String s2, String s3) throws RemoteException {
        throw refused("getAllEntitlementsByControllingProduct");
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlementsByControllingProduct(String s, ArrayOfString arrayOfString, String s1, String s2, String s3) throws RemoteException {
        throw refused("getEntitlementsByControllingProduct");
    }

    @Override
    public MWADeactivateResponse deactivateByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        throw refused("deactivateByEntitlementId");
    }

    @Override
    public MWAGenerateEntitlementResponse generateEntitlement(String s, String s1, String s2, String[] strings, String s3, String s4) throws RemoteException {
        throw refused("generateEntitlement");
    }

    @Override
    public MWACanActivateResponse canActivate(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        throw refused("canActivate");
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlements(String s, String s1, String s2, String s3) throws RemoteException {
        throw refused("getEntitlements");
    }

    @Override
    public MWARefreshRightsResponse refreshRightsByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        throw refused("refreshRightsByEntitlementId");
    }

    @Override
    public MWAValidateResponse validateByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        throw refused("validateByEntitlementId");
    }

    @Override
    public MWAActivateResponse activateSelf(String s, String s1, String s2, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s3, String s4, String s5, String[] strings, String s6, String s7) throws RemoteException {
        throw refused("activateSelf");
    }

    @Override
    public MWAActivateResponse activateSelfJIT(String s, String s1, String s2, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s3, String s4, String s5, String[] strings, String s6, String s7, String s8) throws RemoteException {
        throw refused("activateSelfJIT");
    }

    @Override
    public MWAGetDefaultProductListResponse getDefaultProductList(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        throw refused("getDefaultProductList");
    }
}
