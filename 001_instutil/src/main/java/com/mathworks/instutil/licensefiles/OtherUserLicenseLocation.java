package com.mathworks.instutil.licensefiles;

/**
 * A license for a user other than the one installing, in the install root's licenses folder.
 */
public class OtherUserLicenseLocation extends LicenseNamesBase {

    public OtherUserLicenseLocation(String root, String release, String licenseNumber) {
        super(root, release, licenseNumber);
    }
}
