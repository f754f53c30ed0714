package com.mathworks.instutil.licensefiles;

/**
 * One method per license file placement. Each returns a LicenseFileLocation for that placement.
 */
public interface LicenseLocationFactory {

    public LicenseFileLocation getMachineLicenseLocation(String nativeLibPath,
            String relNum, String hostID);

    public LicenseFileLocation getNetworkClientLicenseLocation(String serverName);

    public LicenseFileLocation getNetworkServerLicenseLocation(String serverName);

    public LicenseFileLocation getStandaloneTSURLicenseLocation(
            String nativeLibPath, String tsurNum, String hostID);

    public LicenseFileLocation getUserLicenseLocation(String nativeLibPath,
            String relNum, String hostID);

    public LicenseFileLocation getOtherUserLicenseLocation(String nativeLibPath,
            String relNum, String hostID);

	/**
	 * The only variant that takes an entitlement ID, which AddOnsTrialLicenseLocation puts into
	 * the trial file name.
	 */
	public LicenseFileLocation getAddOnsTrialLicenseLocation(
			String nativeLibPath, String relNum, String hostID, String entitlementID);

}
