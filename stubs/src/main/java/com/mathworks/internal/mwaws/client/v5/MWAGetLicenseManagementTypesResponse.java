package com.mathworks.internal.mwaws.client.v5;

import com.mathworks.internal.activationws.client.MWAResponse;

/**
 * Stand-in for the v5 activation web service's response to a license management types request:
 * the types as key pairs.
 */
public class MWAGetLicenseManagementTypesResponse extends MWAResponse {

    private ArrayOfKeyPair licenseManagementTypes;

    public ArrayOfKeyPair getLicenseManagementTypes() {
        return licenseManagementTypes;
    }

    public void setLicenseManagementTypes(ArrayOfKeyPair licenseManagementTypes) {
        this.licenseManagementTypes = licenseManagementTypes;
    }
}
