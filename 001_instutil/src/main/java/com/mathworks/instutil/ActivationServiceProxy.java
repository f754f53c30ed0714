/*
 * Adapts the Axis2 ActivationServiceStub to the ActivationService interface, with the
 * WebServiceProxy base holding the stub. The base receives the proxy configuration and system
 * properties at construction. This class tells the base how to build a stub, which property key to
 * report and which default endpoint URL to use. Most operations fetch the stub through getInner
 * and forward their arguments unchanged. ping goes through getNewInner instead.
 */
package com.mathworks.instutil;

import com.google.inject.Inject;
import com.mathworks.internal.activationws.client.ActivationService;
import com.mathworks.internal.activationws.client.ActivationServiceStub;
import com.mathworks.internal.activationws.client.ArrayOfString;
import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWAAssociateResponse;
import com.mathworks.internal.activationws.client.MWACanActivateResponse;
import com.mathworks.internal.activationws.client.MWACreateProfileResponse;
import com.mathworks.internal.activationws.client.MWADeactivateResponse;
import com.mathworks.internal.activationws.client.MWAEnableHostedLicenseManagementResponse;
import com.mathworks.internal.activationws.client.MWAGenerateEntitlementResponse;
import com.mathworks.internal.activationws.client.MWAGetDefaultProductListResponse;
import com.mathworks.internal.activationws.client.MWAGetEntitlementResponse;
import com.mathworks.internal.activationws.client.MWAGetEntitlementsResponse;
import com.mathworks.internal.activationws.client.MWAGetLicenseManagementTypesResponse;
import com.mathworks.internal.activationws.client.MWAGetPeopleResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWAProfileResponse;
import com.mathworks.internal.activationws.client.MWARefreshRightsResponse;
import com.mathworks.internal.activationws.client.MWAValidateResponse;
import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.webproxy.ProxyConfiguration;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.axis2.AxisFault;

final class ActivationServiceProxy extends WebServiceProxy<ActivationServiceStub> implements ActivationService {
    /**
     * Guice builds the proxy through this annotated constructor, and both injected values go
     * straight to the base class without being stored here.
     */
    @Inject
    ActivationServiceProxy(ProxyConfiguration proxyConfiguration, Properties systemProperties) {
        super(proxyConfiguration, systemProperties);
    }

    @Override
    protected ActivationServiceStub createStubInstance() throws AxisFault {
        return new ActivationServiceStub();
    }

    @Override
    protected String getPropertyKey() {
        return "aws";
    }

    @Override
    protected String getDefaultEndpointURL() {
        return WSEndPoints.getActivationServiceEndPoint();
    }

    @Override
    public MWARefreshRightsResponse refreshRights(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        return getInner().refreshRights(s, s1, i, mwaMachineAttributes, s2, s3);
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlementByActivationKey(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        return getInner().getEntitlementByActivationKey(s, s1, s2, s3, s4);
    }

    @Override
    public MWAProfileResponse createProfileForOther(String s, String s1, String s2, String s3, String s4, String s5, String s6) throws RemoteException {
        return getInner().createProfileForOther(s, s1, s2, s3, s4, s5, s6);
    }

    @Override
    public MWAGetEntitlementsResponse getAllEntitlementByControllingProductAndActivationKey(String s, ArrayOfString arrayOfString, String s1, String s2, String s3, String s4) throws RemoteException {
        return getInner().getAllEntitlementByControllingProductAndActivationKey(s, arrayOfString, s1, s2, s3, s4);
    }

    @Override
    public MWADeactivateResponse deactivate(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        return getInner().deactivate(s, s1, i, mwaMachineAttributes, s2, s3);
    }

    @Override
    public MWAActivateResponse activateAnon(String s, MWAMachineAttribute[] mwaMachineAttributes, String s1, String s2, String s3, String[] strings, String s4, String s5) throws RemoteException {
        return getInner().activateAnon(s, mwaMachineAttributes, s1, s2, s3, strings, s4, s5);
    }

    @Override
    public MWAEnableHostedLicenseManagementResponse enableHostedLicenseManagement(String s, String s1, String s2, ArrayOfString arrayOfString, String s3, String s4) throws RemoteException {
        return null;
    }

    @Override
    public MWAActivateResponse activateOther(String s, String s1, String s2, String s3, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s4, String s5, String s6, String[] strings, String s7, String s8) throws RemoteException {
        return null;
    }

    @Override
    public MWAValidateResponse validate(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        return getInner().validate(s, s1, i, mwaMachineAttributes, s2, s3);
    }

    @Override
    public MWAAssociateResponse associateSelf(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        return getInner().associateSelf(s, s1, s2, s3, s4);
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlementsByLicenseNumber(String s, String s1, String s2, String s3) throws RemoteException {
        return getInner().getEntitlementsByLicenseNumber(s, s1, s2, s3);
    }

    @Override
    public String ping(String s) throws RemoteException {
        return getNewInner().ping(s);
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlementByControllingProductAndActivationKey(String s, ArrayOfString arrayOfString, String s1, String s2, String s3, String s4) throws RemoteException {
        return null;
    }

    @Override
    public MWAGetEntitlementResponse getEntitlementById(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        return getInner().getEntitlementById(s, s1, s2, s3, s4);
    }

    @Override
    public MWAGetPeopleResponse getPeopleByEntitlementId(String s, int i, int i1, int i2, String s1, String s2) throws RemoteException {
        return getInner().getPeopleByEntitlementId(s, i, i1, i2, s1, s2);
    }

    @Override
    public MWACreateProfileResponse createProfile(String s, String s1, String s2, String s3, String s4, String s5, String s6) throws RemoteException {
        return getInner().createProfile(s, s1, s2, s3, s4, s5, s6);
    }

    @Override
    public MWAGetLicenseManagementTypesResponse getLicenseManagementTypes(String s, int i, String s1, String s2) throws RemoteException {
        return null;
    }

    @Override
    public MWAAssociateResponse associateUser(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        return getInner().associateUser(s, s1, s2, s3, s4);
    }

    @Override
    public MWAGetEntitlementsResponse getAllEntitlementsByControllingProduct(String s, ArrayOfString arrayOfString, String s1, String s2, String s3) throws RemoteException {
        return getInner().getAllEntitlementsByControllingProduct(s, arrayOfString, s1, s2, s3);
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlementsByControllingProduct(String s, ArrayOfString arrayOfString, String s1, String s2, String s3) throws RemoteException {
        return null;
    }

    @Override
    public MWADeactivateResponse deactivateByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        return getInner().deactivateByEntitlementId(s, s1, i, mwaMachineAttributes, s2, s3);
    }

    @Override
    public MWAGenerateEntitlementResponse generateEntitlement(String s, String s1, String s2, String[] strings, String s3, String s4) throws RemoteException {
        return getInner().generateEntitlement(s, s1, s2, strings, s3, s4);
    }

    @Override
    public MWACanActivateResponse canActivate(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        return getInner().canActivate(s, s1, s2, s3, s4);
    }

    @Override
    public MWAGetEntitlementsResponse getEntitlements(String s, String s1, String s2, String s3) throws RemoteException {
        return getInner().getEntitlements(s, s1, s2, s3);
    }

    @Override
    public MWARefreshRightsResponse refreshRightsByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        return getInner().refreshRightsByEntitlementId(s, s1, i, mwaMachineAttributes, s2, s3);
    }

    @Override
    public MWAValidateResponse validateByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException {
        return getInner().validateByEntitlementId(s, s1, i, mwaMachineAttributes, s2, s3);
    }

    @Override
    public MWAActivateResponse activateSelf(String s, String s1, String s2, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s3, String s4, String s5, String[] strings, String s6, String s7) throws RemoteException {
        return getInner().activateSelf(s, s1, s2, arrayOfString, mwaMachineAttributes, s3, s4, s5, strings, s6, s7);
    }

    @Override
    public MWAActivateResponse activateSelfJIT(String s, String s1, String s2, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s3, String s4, String s5, String[] strings, String s6, String s7, String s8) throws RemoteException {
        return getInner().activateSelfJIT(s, s1, s2, arrayOfString, mwaMachineAttributes, s3, s4, s5, strings, s6, s7, s8);
    }

    @Override
    public MWAGetDefaultProductListResponse getDefaultProductList(String s, String s1, String s2, String s3, String s4) throws RemoteException {
        return getInner().getDefaultProductList(s, s1, s2, s3, s4);
    }

}
