/*
 * Declares the activation service calls that ActivationServiceStub implements; each returns a
 * response type and may throw RemoteException.
 */
package com.mathworks.internal.activationws.client;

import java.rmi.RemoteException;

/**
 * Stand-in for the activation web service's client interface: the calls that the library's
 * service proxy passes on to the licence server.
 */
public interface ActivationService {

    MWARefreshRightsResponse refreshRights(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException;

    MWAGetEntitlementsResponse getEntitlementByActivationKey(String s, String s1, String s2, String s3, String s4) throws RemoteException;

    MWAProfileResponse createProfileForOther(String s, String s1, String s2, String s3, String s4, String s5, String s6) throws RemoteException;

    MWAGetEntitlementsResponse getAllEntitlementByControllingProductAndActivationKey(String s, ArrayOfString arrayOfString, String s1, String s2, String s3, String s4) throws RemoteException;

    MWADeactivateResponse deactivate(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException;

    MWAActivateResponse activateAnon(String s, MWAMachineAttribute[] mwaMachineAttributes, String s1, String s2, String s3, String[] strings, String s4, String s5) throws RemoteException;

    MWAEnableHostedLicenseManagementResponse enableHostedLicenseManagement(String s, String s1, String s2, ArrayOfString arrayOfString, String s3, String s4) throws RemoteException;

    MWAActivateResponse activateOther(String s, String s1, String s2, String s3, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s4, String s5, String s6, String[] strings, String s7, String s8) throws RemoteException;

    MWAValidateResponse validate(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException;

    MWAAssociateResponse associateSelf(String s, String s1, String s2, String s3, String s4) throws RemoteException;

    MWAGetEntitlementsResponse getEntitlementsByLicenseNumber(String s, String s1, String s2, String s3) throws RemoteException;

    String ping(String s) throws RemoteException;

    MWAGetEntitlementsResponse getEntitlementByControllingProductAndActivationKey(String s, ArrayOfString arrayOfString, String s1, String s2, String s3, String s4) throws RemoteException;

    MWAGetEntitlementResponse getEntitlementById(String s, String s1, String s2, String s3, String s4) throws RemoteException;

    MWAGetPeopleResponse getPeopleByEntitlementId(String s, int i, int i1, int i2, String s1, String s2) throws RemoteException;

    MWACreateProfileResponse createProfile(String s, String s1, String s2, String s3, String s4, String s5, String s6) throws RemoteException;

    MWAGetLicenseManagementTypesResponse getLicenseManagementTypes(String s, int i, String s1, String s2) throws RemoteException;

    MWAAssociateResponse associateUser(String s, String s1, String s2, String s3, String s4) throws RemoteException;

    MWAGetEntitlementsResponse getAllEntitlementsByControllingProduct(String s, ArrayOfString arrayOfString, String s1, String s2, String s3) throws RemoteException;

    MWAGetEntitlementsResponse getEntitlementsByControllingProduct(String s, ArrayOfString arrayOfString, String s1, String s2, String s3) throws RemoteException;

    MWADeactivateResponse deactivateByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException;

    MWAGenerateEntitlementResponse generateEntitlement(String s, String s1, String s2, String[] strings, String s3, String s4) throws RemoteException;

    MWACanActivateResponse canActivate(String s, String s1, String s2, String s3, String s4) throws RemoteException;

    MWAGetEntitlementsResponse getEntitlements(String s, String s1, String s2, String s3) throws RemoteException;

    MWARefreshRightsResponse refreshRightsByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException;

    MWAValidateResponse validateByEntitlementId(String s, String s1, int i, MWAMachineAttribute[] mwaMachineAttributes, String s2, String s3) throws RemoteException;

    MWAActivateResponse activateSelf(String s, String s1, String s2, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s3, String s4, String s5, String[] strings, String s6, String s7) throws RemoteException;

    MWAActivateResponse activateSelfJIT(String s, String s1, String s2, ArrayOfString arrayOfString, MWAMachineAttribute[] mwaMachineAttributes, String s3, String s4, String s5, String[] strings, String s6, String s7, String s8) throws RemoteException;

    MWAGetDefaultProductListResponse getDefaultProductList(String s, String s1, String s2, String s3, String s4) throws RemoteException;
}
