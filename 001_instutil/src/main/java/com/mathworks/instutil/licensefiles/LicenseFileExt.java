package com.mathworks.instutil.licensefiles;

/**
 * Extensions that mark a file as a license file.
 */
public enum LicenseFileExt {
    LIC(".lic"),
    DAT(".dat");

    private final String ext;

    LicenseFileExt(final String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }
}
