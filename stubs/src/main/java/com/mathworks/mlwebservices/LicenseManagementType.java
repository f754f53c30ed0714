package com.mathworks.mlwebservices;

/**
 * Stand-in for the web-service client's license management types that hosted license management
 * can be enabled with. Sent to the server as their string forms.
 */
public enum LicenseManagementType {
    HOSTED("hosted"),
    NETWORK("network");

    private final String string;

    LicenseManagementType(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
