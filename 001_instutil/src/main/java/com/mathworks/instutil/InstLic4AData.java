/*
 * Holds the values returned by InstLic4a.get4AConfigData: three flags and two strings. All are set
 * only in the constructor, as the class has no setters.
 */
package com.mathworks.instutil;

public class InstLic4AData {
    private boolean isJITEnabled;
    private boolean isAdmin;
    private boolean isLEU;
    /**
     * Both strings are stored exactly as given, null included.
     */
    private String licenseNumber;
    private String userType;

    public InstLic4AData(boolean isJITEnabledInput, boolean isAdminInput, boolean isLEUInput, String licenseNumberInput, String userTypeInput) {
        this.isJITEnabled = isJITEnabledInput;
        this.isAdmin = isAdminInput;
        this.isLEU = isLEUInput;
        this.licenseNumber = licenseNumberInput;
        this.userType = userTypeInput;
    }

    /**
     * Reads the same field as isJITEnabled(), so both accessors always agree.
     */
    public boolean getIsJITEnabled() {
        return this.isJITEnabled;
    }

    public String getLicenseNumber() {
        return this.licenseNumber;
    }

    public String getUserType() {
        return this.userType;
    }

    public boolean isJITEnabled() {
        return isJITEnabled;
    }

    public boolean isLEU() {
        return isLEU;
    }

    public boolean isAdmin() {
        return isAdmin;
    }
}
