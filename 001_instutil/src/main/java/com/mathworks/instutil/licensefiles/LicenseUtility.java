package com.mathworks.instutil.licensefiles;

import java.util.List;

/**
 * Installs a license text where it belongs and lists the features it holds.
 */
public interface LicenseUtility {

    boolean installLicense(LicenseFileParser parser);

    List<String> getFeatureNames(LicenseFileParser parser);
}
