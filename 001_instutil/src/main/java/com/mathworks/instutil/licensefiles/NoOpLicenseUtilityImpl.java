package com.mathworks.instutil.licensefiles;

import java.util.ArrayList;
import java.util.List;

/**
 * This implementation does nothing and is used for a case
 * for which there is no need for a license file.
 */
public final class NoOpLicenseUtilityImpl implements LicenseUtility {
    /**
     * Returns an empty array list.
     * @return empty list.
     */
    @Override
    public List<String> getFeatureNames(final LicenseFileParser parser) {
        // A new list each call, so a caller may modify it without affecting later calls.
        return new ArrayList<String>();
    }

    /**
     * Does nothing
     */
    @Override
    public boolean installLicense(final LicenseFileParser parser) {
        // Always reports that no license was installed.
        return false;
    }
}
