package com.mathworks.instutil.licensefiles;

import com.mathworks.mlwebservices.Account;

/**
 * Static factories only; each call returns a new instance.
 */
public final class LicenseUtilityFactory {

    public static LicenseUtility createDefaultLicenseUtility(
            final LicenseFileWriter licensingMessageHandler,
            final String nativeLibPath, final String hostID) {
        return new LicenseUtilityImpl(licensingMessageHandler, nativeLibPath,
                hostID);
    }

    public static LicenseUtility createLicenseUtilityForOther(
            final LicenseFileWriter licensingMessageHandler,
            final String nativeLibPath, final String hostID, final Account account) {
        return new LicenseUtilityImpl(licensingMessageHandler, nativeLibPath,
                hostID, account);
    }

    public static LicenseUtility createDefaultLicenseUtilityForTSUR(
            final LicenseFileWriter licensingMessageHandler,
            final String nativeLibPath) {
        // TSUR utilities always use "0" as the host ID.
        return new LicenseUtilityImpl(licensingMessageHandler, nativeLibPath,
                "0");
    }

    public static LicenseUtility createLicenseUtilityForTSURAddOnsTrials(
            final LicenseFileWriter licensingMessageHandler,
            final String nativeLibPath, final String entitlementIdString) {
        // The entitlement ID goes where the other variants pass the host ID, followed by true.
        return new LicenseUtilityImpl(licensingMessageHandler, nativeLibPath, entitlementIdString, true);
    }
    
    public static LicenseUtility createNoOpLicenseUtility() {
        // Needs no handler or library path.
        return new NoOpLicenseUtilityImpl();
    }
 
}
