package com.mathworks.instutil.licensefiles;

/**
 * A license locked to the installing user, in that user's license folder: the folder that the
 * native LicenseUtil.getUserLicensePath() gives, as for the add-ons trials.
 */
public class UserLicenseLocation extends LicenseNamesBase {
    private final String nativeLibPath;

    public UserLicenseLocation(String nativeLibPath, String release, String licenseNumber) {
        super(release, licenseNumber);
        this.nativeLibPath = nativeLibPath;
    }

    @Override
    public String getLicenseLocation() {
        return new AddOnsTrialLicenseLocation(nativeLibPath, getRelease(), getHostID(), "")
                .getLicenseLocation();
    }
}
