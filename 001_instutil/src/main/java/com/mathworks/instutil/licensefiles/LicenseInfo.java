package com.mathworks.instutil.licensefiles;

import java.util.Collection;

/**
 * What the parser read from one INCREMENT line of a license file.
 */
public interface LicenseInfo {

    String getFeatureName();

    /**
     * The serial number (SN=) of the license.
     */
    String getLicenseNumber();

    int getEntitlementId();

    ActivationType getActivationType();

    LicenseOption getLicenseOption();

    Collection<String> getHostIds();

    boolean isTSURLicense();

    boolean isDCLicense();

    /**
     * True if one of the host IDs is the user locking string of the given login name.
     */
    boolean isLockedToUserLoginName(String userName);
}
