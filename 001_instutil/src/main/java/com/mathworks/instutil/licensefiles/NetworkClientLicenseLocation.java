package com.mathworks.instutil.licensefiles;

import java.io.File;

/**
 * A network client's license file (SERVER lines and USE_SERVER), in the install root's licenses
 * folder.
 */
public class NetworkClientLicenseLocation implements LicenseFileLocation {
    private static final String LICENSE_NAME = "network.lic";

    private final String root;

    public NetworkClientLicenseLocation(String root) {
        this.root = root;
    }

    public String getLicenseLocation() {
        return new File(root, LicenseNamesBase.LICENSES_FOLDER).getPath();
    }

    public String getLicenseName() {
        return LICENSE_NAME;
    }
}
