package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to an activation: the license file text.
 */
public class MWAActivateResponse extends MWAResponse {

    private String licenseFileString;

    public String getLicenseFileString() {
        return licenseFileString;
    }

    public void setLicenseFileString(String licenseFileString) {
        this.licenseFileString = licenseFileString;
    }
}
