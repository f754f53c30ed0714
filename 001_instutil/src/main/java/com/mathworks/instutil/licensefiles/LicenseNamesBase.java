package com.mathworks.instutil.licensefiles;

import java.io.File;

/**
 * A license file named for a release and a host ID (or license number), e.g.
 * "license_1234_R2026b.lic". Placements under an install root keep it in the root's "licenses"
 * folder; placements elsewhere override getLicenseLocation.
 */
public abstract class LicenseNamesBase implements LicenseFileLocation {
    private static final String NAME_PREFIX = "license";
    static final String LICENSES_FOLDER = "licenses";

    private final String root;
    private final String release;
    private final String hostID;

    public LicenseNamesBase(String release, String hostID) {
        this(null, release, hostID);
    }

    LicenseNamesBase(String root, String release, String hostID) {
        this.root = root;
        this.release = release;
        this.hostID = hostID;
    }

    public String getLicenseLocation() {
        return new File(root, LICENSES_FOLDER).getPath();
    }

    public String getLicenseName() {
        return NAME_PREFIX + "_" + hostID + "_" + release + LicenseFileExt.LIC.getExt();
    }

    String getRelease() {
        return release;
    }

    String getHostID() {
        return hostID;
    }
}
