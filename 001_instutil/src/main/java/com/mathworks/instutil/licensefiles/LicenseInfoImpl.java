/*
 * Immutable record of one parsed license line. The two license-kind tests derive from the stored
 * option, and the user-lock test runs each host ID through LicenseUtil. The other getters return
 * the constructor's values as they are.
 */
package com.mathworks.instutil.licensefiles;

import java.util.Collection;

/**
 * Values read from one INCREMENT line. Only the values that callers read are kept; the expiry,
 * star token, server address, pass code and serial number kind are taken but not stored.
 */
public class LicenseInfoImpl implements LicenseInfo {
    private final String featureName;
    private final String licenseNumber;
    /**
     * Kept by reference, not copied, so later changes the caller makes to this collection show
     * through getHostIds and isLockedToUserLoginName.
     */
    private final Collection<String> hostIds;
    private final int entitlementId;
    private final ActivationType activationType;
    private final LicenseOption licenseOption;

    public LicenseInfoImpl(String featureName, String licenseNumber, int expiryDate, String starToken,
                           Collection<String> hostIds, String serverIP, int entitlementId,
                           ActivationType activationType, LicenseOption licenseOption, int passCode,
                           boolean nonNumericSerialNum) {
        this.featureName = featureName;
        this.licenseNumber = licenseNumber;
        this.hostIds = hostIds;
        this.entitlementId = entitlementId;
        this.activationType = activationType;
        this.licenseOption = licenseOption;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public int getEntitlementId() {
        return entitlementId;
    }

    public ActivationType getActivationType() {
        return activationType;
    }

    public LicenseOption getLicenseOption() {
        return licenseOption;
    }

    public Collection<String> getHostIds() {
        return hostIds;
    }

    /**
     * This is an enum identity check, so an UNRECOGNIZED or null option makes both this and
     * isDCLicense false.
     */
    public boolean isTSURLicense() {
        return licenseOption == LicenseOption.TSUR;
    }

    public boolean isDCLicense() {
        return licenseOption == LicenseOption.DC;
    }

    /**
     * Returns true at the first host ID for which LicenseUtil gives a non-empty login-name match.
     * An empty host ID collection gives false, and a null one throws NullPointerException in the
     * loop.
     */
    public boolean isLockedToUserLoginName(String userName) {
        for (String hostId : hostIds) {
            if (LicenseUtil.getMatchingUserLoginNameForUserLockingString(hostId, userName).length() > 0) {
                return true;
            }
        }
        return false;
    }
}
