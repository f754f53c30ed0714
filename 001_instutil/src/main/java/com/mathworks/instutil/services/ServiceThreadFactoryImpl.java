/*
 * Implements the factory by direct construction. Each method returns a new instance of the
 * matching class in this package, passing its arguments through in the same order. It does no
 * checking, logging or service calls of its own. The factory holds no fields, so every call yields
 * a separate object and nothing is cached between calls. Copying inputs is up to each job class:
 * ValidateThread and ValidateByEntitlementIdThread, for instance, clone the machine attribute
 * array they receive.
 */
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
 * The validate classes are package-private, so code outside this package reaches them only through
 * a factory such as this one.
 */
public class ServiceThreadFactoryImpl implements ServiceThreadFactory {
    /**
     * Takes no arguments; the services and view are supplied per call instead of being held here.
     */
    public ServiceThreadFactoryImpl() {
    }

    public ServiceThread<String> createActivateAnonymousThread(ServiceThreadView view, ActivationService service, Account account, MWAMachineAttribute[] attributes) {
        // Two calls with identical arguments give two independent jobs, since a new object is
        // built each time.
        return new ActivateAnonymousThread(view, service, account, attributes);
    }

    public ServiceThread<String> createActivateOtherThread(ServiceThreadView view, ActivationService service, Account account, Account otherAccount, MWAMachineAttribute[] attributes) {
        // otherAccount is passed as the fourth constructor argument, right after account. Both are
        // Account, so swapping them at a call site would still compile.
        return new ActivateOtherThread(view, service, account, otherAccount, attributes);
    }

    public ServiceThread<String> createActivateSelfThread(ServiceThreadView view, ActivationService service, Account account, MWAMachineAttribute[] attributes) {
        return new ActivateSelfThread(view, service, account, attributes);
    }

    public ServiceThread<Object> createBindingThread(ServiceThreadView view, Service[] services, Service[] otherServices, boolean isBackground) {
        // services and otherServices are both Service arrays, so the compiler cannot catch them
        // being passed in the wrong order. isBackground follows them.
        return new BindingThread(view, services, otherServices, isBackground);
    }

    public ServiceThread<Object> createCanActivateThread(ServiceThreadView view, ActivationService service, Account account) {
        return new CanActivateThread(view, service, account);
    }

    public ServiceThread<String> createCreateProfileForOtherThread(ServiceThreadView view, ActivationService service, String token, String email, String firstName, String lastName, String activationKey) {
        // The five String arguments (token, email, first name, last name, activation key) are
        // forwarded by position, so a reordering here would compile unnoticed.
        return new CreateProfileForOtherThread(view, service, token, email, firstName, lastName, activationKey);
    }

    public ServiceThread<Boolean> createCreateProfileForSelfThread(ServiceThreadView view, ActivationService service, String email, String password, String firstName, String lastName, String activationKey) {
        // Uses the same positional forwarding as the other-profile case, with the password in the
        // slot the token fills there.
        return new CreateProfileForSelfThread(view, service, email, password, firstName, lastName, activationKey);
    }

    public ServiceThread<Integer> createDeactivateByEntitlementIdThread(ServiceThreadView view, ValidationService service, String securityToken, int entitlementId, MWAMachineAttribute[] attributes, String userName) {
        // securityToken precedes the int, which is an entitlement id here and a license number in
        // createDeactivateThread; both are forwarded in the same way.
        return new DeactivateByEntitlementIdThread(view, service, securityToken, entitlementId, attributes, userName);
    }

    public ServiceThread<Integer> createDeactivateThread(ServiceThreadView view, ValidationService service, String securityToken, int licenseNumber, MWAMachineAttribute[] attributes, String userName) {
        return new DeactivateThread(view, service, securityToken, licenseNumber, attributes, userName);
    }

    public ServiceThread<InstallerEntitlement> createEntitlementByActivationKeyThread(ServiceThreadView view, ActivationService service, String token, String activationKey) {
        return new EntitlementByActivationKeyThread(view, service, token, activationKey);
    }

    public ServiceThread<InstallerEntitlement[]> createEntitlementListRetrievalThread(ServiceThreadView view, ActivationService service, String token) {
        return new EntitlementListRetrievalThread(view, service, token);
    }

    public ServiceThread<String> createLoginThread(ServiceThreadView view, LoginService service, String emailAddress, String password, Account account) {
        return new LoginThread(view, service, emailAddress, password, account);
    }

    public ServiceThread<Object> createProxyTestThread(ServiceThreadView view) {
        // The only job built from the view alone.
        return new ProxyTestThread(view);
    }

    public ServiceThread<String> createRefreshByEntitlementIdThread(ServiceThreadView view, ValidationService service, int entitlementId, MWAMachineAttribute[] attributes, String userName) {
        // No security token is forwarded for refresh, matching the interface signature.
        return new RefreshByEntitlementIdThread(view, service, entitlementId, attributes, userName);
    }

    public ServiceThread<String> createRefreshThread(ServiceThreadView view, ValidationService service, int licenseNumber, MWAMachineAttribute[] attributes, String userName) {
        return new RefreshThread(view, service, licenseNumber, attributes, userName);
    }

    public ServiceThread<Integer> createValidateByEntitlementIdThread(ServiceThreadView view, ValidationService service, int entitlementId, MWAMachineAttribute[] attributes, String userName) {
        // The attributes array is passed as given. ValidateByEntitlementIdThread clones it, so
        // later replacement of slots in the caller's array does not reach the job.
        return new ValidateByEntitlementIdThread(view, service, entitlementId, attributes, userName);
    }

    public ServiceThread<Integer> createValidateThread(ServiceThreadView view, ValidationService service, int licenseNumber, MWAMachineAttribute[] attributes, String userName) {
        // As with the entitlement-id variant, ValidateThread keeps its own clone of the attribute
        // array.
        return new ValidateThread(view, service, licenseNumber, attributes, userName);
    }

    public ServiceThread<MWAGetPeopleResponse> createGetLicensedEndUserThread(ServiceThreadView view, ActivationService service, Account account) {
        return new GetLicensedEndUserThread(view, service, account);
    }

    public ServiceThread<Boolean> createEnableHostedLicenseManagementThread(ServiceThreadView view, ActivationService service, String securityToken, String leuToken, String activationKey, LockingTypeConstants lockingType, LicenseManagementType managementType) {
        // The two String tokens come before the activation key, and all three are order-sensitive.
        // lockingType and managementType are forwarded unchanged.
        return new EnableHostedLicenseManagementThread(view, service, securityToken, leuToken, activationKey, lockingType, managementType);
    }

    public ServiceThread<String> createLoginVerifyThread(ServiceThreadView view, LoginService service, String verificationCode, String mfaPendingToken) {
        // Forwards verificationCode before mfaPendingToken; both are Strings, so their order is
        // not checked by the compiler.
        return new LoginVerifyThread(view, service, verificationCode, mfaPendingToken);
    }
}
