/*
 * Static entry points that build a LicenseUtility for each licensing flow. Each one calls the
 * matching LicenseUtilityImpl constructor with the host LicenseFileWriter, the license text and an
 * entitlement ID, plus an Account or a trial flag where the flow needs it. A no-op variant covers
 * callers that must not write anything.
 */
package com.mathworks.instutil.licensefiles;

import com.mathworks.mlwebservices.Account;

public final class LicenseUtilityFactory {

    /**
     * The LicenseFileWriter serves as the message handler, giving the utility paths, machine
     * details and messaging.
     */
    public static LicenseUtility createDefaultLicenseUtility(
            final LicenseFileWriter licensingMessageHandler,
            final String licenseString, final String entitlementID) {
        return new LicenseUtilityImpl(licensingMessageHandler, licenseString,
                entitlementID);
    }

    /**
     * This matches the default form but also passes an Account to the four-argument constructor.
     */
    public static LicenseUtility createLicenseUtilityForOther(
            final LicenseFileWriter licensingMessageHandler,
            final String licenseString, final String entitlementID, final Account account) {
        return new LicenseUtilityImpl(licensingMessageHandler, licenseString,
                entitlementID, account);
    }

    public static LicenseUtility createDefaultLicenseUtilityForTSUR(
            final LicenseFileWriter licensingMessageHandler,
            final String licenseString) {
        // TSUR utilities always use "0" as the entitlement ID.
        return new LicenseUtilityImpl(licensingMessageHandler, licenseString,
                "0");
    }

    /**
     * The entitlement ID comes in as a string and is passed on unchanged, because the trial file
     * name is built from it.
     */
    public static LicenseUtility createLicenseUtilityForTSURAddOnsTrials(
            final LicenseFileWriter licensingMessageHandler,
            final String licenseString, final String entitlementIdString) {
        // true writes the add-ons trial to the user profile.
        return new LicenseUtilityImpl(licensingMessageHandler, licenseString, entitlementIdString, true);
    }
    
    public static LicenseUtility createNoOpLicenseUtility() {
        // Needs no handler or license text.
        return new NoOpLicenseUtilityImpl();
    }
 
}
