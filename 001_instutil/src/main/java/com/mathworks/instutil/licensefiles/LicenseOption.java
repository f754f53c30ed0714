package com.mathworks.instutil.licensefiles;

/**
 * The license option given by "LO=" in a license's VENDOR_STRING: a TSUR license goes to the
 * standalone TSUR location, a DC (distributed computing) license to the machine location.
 */
public enum LicenseOption {
    TSUR("TSUR"),
    DC("DC"),
    UNRECOGNIZED("");

    private final String code;

    LicenseOption(final String code) {
        this.code = code;
    }

    /**
     * Codes match ignoring case; an unknown or null code gives UNRECOGNIZED.
     */
    public static LicenseOption getLicenseOption(final String code) {
        for (final LicenseOption option : values()) {
            if (option != UNRECOGNIZED && option.code.equalsIgnoreCase(code)) {
                return option;
            }
        }
        return UNRECOGNIZED;
    }
}
