package com.mathworks.instutil.licensefiles;

/**
 * Where one license file is placed: its folder and its file name.
 */
public interface LicenseFileLocation {

    String getLicenseLocation();

    String getLicenseName();
}
