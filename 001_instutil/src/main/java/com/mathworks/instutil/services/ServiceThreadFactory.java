/*
 * Declares how callers obtain the web-service jobs for activation, deactivation, validation,
 * refresh, login, profile creation, entitlement lookup, service binding and proxy testing. Each
 * method takes a ServiceThreadView as its first argument and returns a ServiceThread typed by the
 * value the job produces. The view supplies localized strings, logging and progress callbacks.
 * Callers depend only on this interface, so the concrete job classes stay hidden behind it.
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

public interface ServiceThreadFactory {
    /**
     * The three activation variants differ only in their account arguments: anonymous and self
     * take one Account, and the other variant takes a second Account as well. Each yields a
     * String.
     */
    ServiceThread<String> createActivateAnonymousThread(ServiceThreadView view, ActivationService service, Account account, MWAMachineAttribute[] attributes);

    ServiceThread<String> createActivateOtherThread(ServiceThreadView view, ActivationService service, Account account, Account otherAccount, MWAMachineAttribute[] attributes);

    ServiceThread<String> createActivateSelfThread(ServiceThreadView view, ActivationService service, Account account, MWAMachineAttribute[] attributes);

    /**
     * The boolean is passed to the thread unchanged.
     */
    ServiceThread<Object> createBindingThread(ServiceThreadView view, Service[] services, Service[] otherServices, boolean isBackground);

    /**
     * Needs only the service and one account, and yields Object, as binding and proxy testing do.
     */
    ServiceThread<Object> createCanActivateThread(ServiceThreadView view, ActivationService service, Account account);

    /**
     * Profile creation for another person takes a token and yields a String.
     * createCreateProfileForSelfThread takes a password instead of a token and yields a Boolean.
     */
    ServiceThread<String> createCreateProfileForOtherThread(ServiceThreadView view, ActivationService service, String token, String email, String firstName, String lastName, String activationKey);

    ServiceThread<Boolean> createCreateProfileForSelfThread(ServiceThreadView view, ActivationService service, String email, String password, String firstName, String lastName, String activationKey);

    /**
     * Unlike refresh and validate, both deactivation calls take a security token. The
     * ByEntitlementId variant names the license by entitlement id instead of license number, and
     * both yield an Integer.
     */
    ServiceThread<Integer> createDeactivateByEntitlementIdThread(ServiceThreadView view, ValidationService service, String securityToken, int entitlementId, MWAMachineAttribute[] attributes, String userName);

    ServiceThread<Integer> createDeactivateThread(ServiceThreadView view, ValidationService service, String securityToken, int licenseNumber, MWAMachineAttribute[] attributes, String userName);

    /**
     * Looks up one entitlement from an activation key plus token. The list-retrieval call needs
     * only the token and yields an array.
     */
    ServiceThread<InstallerEntitlement> createEntitlementByActivationKeyThread(ServiceThreadView view, ActivationService service, String token, String activationKey);

    ServiceThread<InstallerEntitlement[]> createEntitlementListRetrievalThread(ServiceThreadView view, ActivationService service, String token);

    /**
     * Login takes an email address, a password and an Account. createLoginVerifyThread takes a
     * verification code and an mfaPendingToken instead of the password.
     */
    ServiceThread<String> createLoginThread(ServiceThreadView view, LoginService service, String emailAddress, String password, Account account);

    /**
     * Takes only the view, which itself exposes a ProxyTester through getProxyTester.
     */
    ServiceThread<Object> createProxyTestThread(ServiceThreadView view);

    /**
     * Refresh yields a String where validate yields an Integer. Neither takes a security token,
     * only the id, machine attributes and user name.
     */
    ServiceThread<String> createRefreshByEntitlementIdThread(ServiceThreadView view, ValidationService service, int entitlementId, MWAMachineAttribute[] attributes, String userName);

    ServiceThread<String> createRefreshThread(ServiceThreadView view, ValidationService service, int licenseNumber, MWAMachineAttribute[] attributes, String userName);

    ServiceThread<Integer> createValidateByEntitlementIdThread(ServiceThreadView view, ValidationService service, int entitlementId, MWAMachineAttribute[] attributes, String userName);

    ServiceThread<Integer> createValidateThread(ServiceThreadView view, ValidationService service, int licenseNumber, MWAMachineAttribute[] attributes, String userName);

    ServiceThread<MWAGetPeopleResponse> createGetLicensedEndUserThread(ServiceThreadView view, ActivationService service, Account account);

    /**
     * The only method that takes both a securityToken and a leuToken, along with the locking-type
     * and license-management enum values.
     */
    ServiceThread<Boolean> createEnableHostedLicenseManagementThread(ServiceThreadView view, ActivationService service, String securityToken, String leuToken, String activationKey, LockingTypeConstants lockingType, LicenseManagementType managementType);

    ServiceThread<String> createLoginVerifyThread(ServiceThreadView view, LoginService service, String verificationCode, String mfaPendingToken);
}
