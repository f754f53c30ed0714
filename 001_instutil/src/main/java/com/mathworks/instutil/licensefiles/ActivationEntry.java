/*
 * Immutable holder for one marker entry. The constructor stores its five values and the getters
 * return them unchanged. Being package-private, entries are built and read only within the
 * licensefiles package.
 */
package com.mathworks.instutil.licensefiles;

/**
 * One activation recorded in the marker file: who, for which root, on which host, in which
 * license mode.
 */
final class ActivationEntry {
    private final int idNumber;
    private final String licensedUser;
    private final String matlabRoot;
    private final String hostname;
    private final String licMode;

    /**
     * No value is checked or normalized, so nulls and empty strings reach the getters exactly as
     * passed.
     */
    ActivationEntry(final int idNumber, final String licensedUser, final String matlabRoot,
                    final String hostname, final String licMode) {
        this.idNumber = idNumber;
        this.licensedUser = licensedUser;
        this.matlabRoot = matlabRoot;
        this.hostname = hostname;
        this.licMode = licMode;
    }

    int getIdNumber() {
        return idNumber;
    }

    String getLicensedUser() {
        return licensedUser;
    }

    String getMatlabRoot() {
        return matlabRoot;
    }

    String getHostname() {
        return hostname;
    }

    String getLicMode() {
        return licMode;
    }
}
