/*
 * Default factory that maps each kind of license placement to its own LicenseFileLocation class.
 * Each method passes its arguments straight to that class's constructor, with no checks or
 * caching, so every call returns a new object.
 */
package com.mathworks.instutil.licensefiles;

public class LicenseLocationFactoryImpl implements LicenseLocationFactory {

    @Override
    public LicenseFileLocation getMachineLicenseLocation(String root,
            String relNum, String hostID) {
        return new MachineLicenseLocation(root, relNum, hostID);
    }

    /**
     * Network client and server locations need only the root. They take no release or host ID.
     */
    @Override
    public LicenseFileLocation getNetworkClientLicenseLocation(String root) {
        return new NetworkClientLicenseLocation(root);
    }

    @Override
    public LicenseFileLocation getNetworkServerLicenseLocation(String root) {
        return new NetworkServerLicenseLocation(root);
    }

    @Override
    public LicenseFileLocation getStandaloneTSURLicenseLocation(
            String root, String relNum, String entitlementID) {
        // The entitlement ID goes where the other variants pass a host ID.
        return new StandaloneTSURLicenseLocation(root, relNum, entitlementID);
    }

    /**
     * This variant takes a native library path instead of a root, like the add-ons trial variant
     * below.
     */
    @Override
    public LicenseFileLocation getUserLicenseLocation(String nativeLibPath,
            String relNum, String hostID) {
        return new UserLicenseLocation(nativeLibPath, relNum, hostID);
    }

    @Override
    public LicenseFileLocation getOtherUserLicenseLocation(String root,
            String relNum, String hostID) {
        return new OtherUserLicenseLocation(root, relNum, hostID);
    }

    /**
     * AddOnsTrialLicenseLocation asks LicenseUtil at that native path for the user license folder.
     * It hands relNum and hostID to its base class and uses relNum and entitlementID in the file
     * name.
     */
    @Override
    public LicenseFileLocation getAddOnsTrialLicenseLocation(String nativeLibPath,
            String relNum, String hostID, String entitlementID) {
        return new AddOnsTrialLicenseLocation(nativeLibPath, relNum, hostID, entitlementID);
    }
    
}
