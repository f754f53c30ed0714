/*
 * Locates and names the license file for an add-ons trial. The folder comes from the native user
 * license path. The file name joins a trial prefix, the entitlement ID and the release.
 */
package com.mathworks.instutil.licensefiles;

import java.io.File;

public class AddOnsTrialLicenseLocation extends LicenseNamesBase {
    private final String fNativeLibPath;
    private final String relNum;
    private static final String NAME_PREFIX = "trial";
    private String fEntitlementID;

    public AddOnsTrialLicenseLocation(String nativeLibPath, String release, String hostID, String entitlementID) {
        super(release, hostID);
        this.fNativeLibPath = nativeLibPath;
        this.relNum = release;
        this.fEntitlementID = entitlementID;
    }

    public String getLicenseLocation() {
        
        String licensePath = "";

        // Any Throwable, including a failure to load the native library, is swallowed, and the
        // path stays empty.
        try {
            LicenseUtil lu = new LicenseUtil(fNativeLibPath);
            licensePath = lu.getUserLicensePath();

            // Only one trailing separator is removed, so "/home/u/lic/" becomes "/home/u/lic".
            if (!licensePath.endsWith(File.separator)) {
                //Do nothing
            } else {
                licensePath = licensePath.substring(0, licensePath.length() - 1);
            }

        } catch (Throwable t) {
            //Do nothing
        }

        return licensePath;
        
    }

    public String getLicenseName() {
        // For example, entitlement "123" and release "rel1" give "trial_123_rel1" followed by the
        // LIC extension.
        return NAME_PREFIX + "_" + fEntitlementID + "_" + relNum + LicenseFileExt.LIC.getExt();
    }
}
