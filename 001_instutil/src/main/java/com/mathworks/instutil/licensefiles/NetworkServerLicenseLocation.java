package com.mathworks.instutil.licensefiles;

import java.io.File;

/**
 * The license server's license file, in the license manager's folder under the install root,
 * where the MLM daemon and the mlm.opt options file are looked for too.
 */
public class NetworkServerLicenseLocation implements LicenseFileLocation {
    private static final String FLEXLM_FOLDER = "flexlm";
    private static final String LICENSE_NAME = "license.dat";

    private final String root;

    public NetworkServerLicenseLocation(String root) {
        this.root = root;
    }

    public String getLicenseLocation() {
        return new File(root, FLEXLM_FOLDER).getPath();
    }

    public String getLicenseName() {
        return LICENSE_NAME;
    }
}
