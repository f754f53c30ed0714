package com.mathworks.instutil.licensefiles;

/**
 * Every call builds a new location object; nothing is cached.
 */
public class LicenseLocationFactoryImpl implements LicenseLocationFactory {

    @Override
    public LicenseFileLocation getMachineLicenseLocation(String nativeLibPath,
            String relNum, String hostID) {
        return new MachineLicenseLocation(nativeLibPath, relNum, hostID);
    }

    @Override
    public LicenseFileLocation getNetworkClientLicenseLocation(String serverName) {
        return new NetworkClientLicenseLocation(serverName);
    }

    @Override
    public LicenseFileLocation getNetworkServerLicenseLocation(String serverName) {
        return new NetworkServerLicenseLocation(serverName);
    }

    @Override
    public LicenseFileLocation getStandaloneTSURLicenseLocation(
            String nativeLibPath, String tsurNum, String hostID) {
        // The TSUR number goes where the other variants pass a release.
        return new StandaloneTSURLicenseLocation(nativeLibPath, tsurNum, hostID);
    }

    @Override
    public LicenseFileLocation getUserLicenseLocation(String nativeLibPath,
            String relNum, String hostID) {
        return new UserLicenseLocation(nativeLibPath, relNum, hostID);
    }

    @Override
    public LicenseFileLocation getOtherUserLicenseLocation(String nativeLibPath,
            String relNum, String hostID) {
        return new OtherUserLicenseLocation(nativeLibPath, relNum, hostID);
    }

    @Override
    public LicenseFileLocation getAddOnsTrialLicenseLocation(String nativeLibPath,
            String relNum, String hostID, String entitlementID) {
        // Arguments keep the constructor's order: library path, release, host ID, entitlement ID.
        return new AddOnsTrialLicenseLocation(nativeLibPath, relNum, hostID, entitlementID);
    }
    
}
