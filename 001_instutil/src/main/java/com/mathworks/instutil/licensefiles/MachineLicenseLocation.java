package com.mathworks.instutil.licensefiles;

/**
 * A license locked to this machine (DC licenses), in the install root's licenses folder.
 */
public class MachineLicenseLocation extends LicenseNamesBase {

    public MachineLicenseLocation(String root, String release, String licenseNumber) {
        super(root, release, licenseNumber);
    }
}
