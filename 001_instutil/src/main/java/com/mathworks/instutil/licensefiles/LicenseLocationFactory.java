package com.mathworks.instutil.licensefiles;

/**
 * One method per license file placement. Each returns a LicenseFileLocation for that placement.
 */
public interface LicenseLocationFactory {

    public LicenseFileLocation getMachineLicenseLocation(String root,
            String relNum, String hostID);

    public LicenseFileLocation getNetworkClientLicenseLocation(String root);

    public LicenseFileLocation getNetworkServerLicenseLocation(String root);

    public LicenseFileLocation getStandaloneTSURLicenseLocation(
            String root, String relNum, String entitlementID);

    public LicenseFileLocation getUserLicenseLocation(String nativeLibPath,
            String relNum, String hostID);

    public LicenseFileLocation getOtherUserLicenseLocation(String root,
            String relNum, String hostID);

	/**
	 * The only variant that takes an entitlement ID as well as a host ID; AddOnsTrialLicenseLocation
	 * puts the entitlement ID into the trial file name.
	 */
	public LicenseFileLocation getAddOnsTrialLicenseLocation(
			String nativeLibPath, String relNum, String hostID, String entitlementID);

}
