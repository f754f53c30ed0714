package com.mathworks.mlwebservices;

/**
 * Stand-in for the web-service client's keys of the license management types that the server
 * lists for an entitlement.
 */
public enum LicenseManagementTypes {
    IS_MLS_FLEX("IS_MLS_FLEX");

    private final String key;

    LicenseManagementTypes(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
