package com.mathworks.instutil.licensefiles;

import java.util.Properties;

/**
 * Wraps a location so that the properties can move its folder: a property whose key is the
 * wrapped location's folder gives the folder to use instead. The file name is kept.
 */
public class OverrideableLicenseFileLocation implements LicenseFileLocation {
    private final LicenseFileLocation location;
    private final Properties properties;

    public OverrideableLicenseFileLocation(LicenseFileLocation location, Properties properties) {
        this.location = location;
        this.properties = properties;
    }

    public String getLicenseLocation() {
        String folder = location.getLicenseLocation();
        return properties.getProperty(folder, folder);
    }

    public String getLicenseName() {
        return location.getLicenseName();
    }
}
