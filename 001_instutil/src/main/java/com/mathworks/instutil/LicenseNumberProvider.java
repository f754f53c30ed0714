/*
 * Exposes a license number and a license use as read-write string properties.
 */
package com.mathworks.instutil;

public interface LicenseNumberProvider {
    public String getLicenseNumber();

    public void setLicenseNumber(String licenseNumber);

    public String getLicenseUse();

    public void setLicenseUse(String licenseUse);
}
