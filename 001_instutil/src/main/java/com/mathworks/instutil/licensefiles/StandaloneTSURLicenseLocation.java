package com.mathworks.instutil.licensefiles;

/**
 * A standalone TSUR license, named for its entitlement ID, in the install root's licenses folder.
 */
public class StandaloneTSURLicenseLocation extends LicenseNamesBase {

    public StandaloneTSURLicenseLocation(String root, String release, String entitlementId) {
        super(root, release, entitlementId);
    }
}
