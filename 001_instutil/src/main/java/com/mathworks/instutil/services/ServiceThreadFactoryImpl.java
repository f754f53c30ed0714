package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWAGetPeopleResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.ActivationService;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.LicenseManagementType;
import com.mathworks.mlwebservices.LockingTypeConstants;
import com.mathworks.mlwebservices.LoginService;
import com.mathworks.mlwebservices.Service;
import com.mathworks.mlwebservices.ValidationService;

/**
 * Has no fields, so one instance can be shared, and every method returns a new thread object.
 * Arguments are passed on in the order the interface declares them.
 */
public class ServiceThreadFactoryImpl implements ServiceThreadFactory {
    public ServiceThreadFactoryImpl() {
    }

    public ServiceThread<String> createActivateAnonymousThread(ServiceThreadView view, ActivationService service, Account account, MWAMachineAttribute[] attributes) {
        return new ActivateAnonymousThread(view, service, account, attributes);
    }

    public ServiceThread<String> createActivateOtherThread(ServiceThreadView view, ActivationService service, Account account, Account otherAccount, MWAMachineAttribute[] attributes) {
        return new ActivateOtherThread(view, service, account, otherAccount, attributes);
    }

    public ServiceThread<String> createActivateSelfThread(ServiceThreadView view, ActivationService service, Account account, MWAMachineAttribute[] attributes) {
        return new ActivateSelfThread(view, service, account, attributes);
    }

    /**
     * Both service arrays and the flag go to BindingThread as given, with no copy made here.
     */
    public ServiceThread<Object> createBindingThread(ServiceThreadView view, Service[] services, Service[] otherServices, boolean flag) {
        return new BindingThread(view, services, otherServices, flag);
    }

    public ServiceThread<Object> createCanActivateThread(ServiceThreadView view, ActivationService service, Account account) {
        return new CanActivateThread(view, service, account);
    }

    public ServiceThread<String> createCreateProfileForOtherThread(ServiceThreadView view, ActivationService service, String field1, String field2, String field3, String field4, String field5) {
        return new CreateProfileForOtherThread(view, service, field1, field2, field3, field4, field5);
    }

    public ServiceThread<Boolean> createCreateProfileForSelfThread(ServiceThreadView view, ActivationService service, String field1, String field2, String field3, String field4, String field5) {
        return new CreateProfileForSelfThread(view, service, field1, field2, field3, field4, field5);
    }

    public ServiceThread<Integer> createDeactivateByEntitlementIdThread(ServiceThreadView view, ValidationService service, String text, int entitlementId, MWAMachineAttribute[] attributes, String userName) {
        return new DeactivateByEntitlementIdThread(view, service, text, entitlementId, attributes, userName);
    }

    public ServiceThread<Integer> createDeactivateThread(ServiceThreadView view, ValidationService service, String text, int licenseNumber, MWAMachineAttribute[] attributes, String userName) {
        return new DeactivateThread(view, service, text, licenseNumber, attributes, userName);
    }

    public ServiceThread<InstallerEntitlement> createEntitlementByActivationKeyThread(ServiceThreadView view, ActivationService service, String token, String activationKey) {
        return new EntitlementByActivationKeyThread(view, service, token, activationKey);
    }

    public ServiceThread<InstallerEntitlement[]> createEntitlementListRetrievalThread(ServiceThreadView view, ActivationService service, String token) {
        return new EntitlementListRetrievalThread(view, service, token);
    }

    /**
     * The password is passed as a String and kept as whatever the constructor stores.
     */
    public ServiceThread<String> createLoginThread(ServiceThreadView view, LoginService service, String userName, String password, Account account) {
        return new LoginThread(view, service, userName, password, account);
    }

    /**
     * Needs only the view; any proxy settings come from the view, through getProxyTester.
     */
    public ServiceThread<Object> createProxyTestThread(ServiceThreadView view) {
        return new ProxyTestThread(view);
    }

    public ServiceThread<String> createRefreshByEntitlementIdThread(ServiceThreadView view, ValidationService service, int entitlementId, MWAMachineAttribute[] attributes, String userName) {
        return new RefreshByEntitlementIdThread(view, service, entitlementId, attributes, userName);
    }

    public ServiceThread<String> createRefreshThread(ServiceThreadView view, ValidationService service, int licenseNumber, MWAMachineAttribute[] attributes, String userName) {
        return new RefreshThread(view, service, licenseNumber, attributes, userName);
    }

    /**
     * The validate threads clone the attribute array when constructed, so changing the caller's
     * array afterwards does not change the request. The clone is shallow, so the attribute objects
     * themselves are still shared. A null array fails here with NullPointerException, before any
     * service call.
     */
    public ServiceThread<Integer> createValidateByEntitlementIdThread(ServiceThreadView view, ValidationService service, int entitlementId, MWAMachineAttribute[] attributes, String userName) {
        return new ValidateByEntitlementIdThread(view, service, entitlementId, attributes, userName);
    }

    public ServiceThread<Integer> createValidateThread(ServiceThreadView view, ValidationService service, int licenseNumber, MWAMachineAttribute[] attributes, String userName) {
        return new ValidateThread(view, service, licenseNumber, attributes, userName);
    }

    public ServiceThread<MWAGetPeopleResponse> createGetLicensedEndUserThread(ServiceThreadView view, ActivationService service, Account account) {
        return new GetLicensedEndUserThread(view, service, account);
    }

    /**
     * The locking and management types are passed as given; nothing here checks them against each
     * other.
     */
    public ServiceThread<Boolean> createEnableHostedLicenseManagementThread(ServiceThreadView view, ActivationService service, String field1, String field2, String field3, LockingTypeConstants lockingType, LicenseManagementType managementType) {
        return new EnableHostedLicenseManagementThread(view, service, field1, field2, field3, lockingType, managementType);
    }

    public ServiceThread<String> createLoginVerifyThread(ServiceThreadView view, LoginService service, String userName, String password) {
        return new LoginVerifyThread(view, service, userName, password);
    }
}
