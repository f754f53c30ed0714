package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a rights refresh: the license file text.
 */
public class MWARefreshRightsResponse extends MWAResponse {

    private String licenseFile;

    public String getLicenseFile() {
        return licenseFile;
    }

    public void setLicenseFile(String licenseFile) {
        this.licenseFile = licenseFile;
    }
}
