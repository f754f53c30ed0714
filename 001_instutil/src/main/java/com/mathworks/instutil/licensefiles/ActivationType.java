package com.mathworks.instutil.licensefiles;

/**
 * The activation type given by "AT=" in a license's VENDOR_STRING, numbered as
 * JITFileCreationUtility numbers its modes: 1 for JIT, 2 for TEU.
 */
public enum ActivationType {
    JIT(1),
    TEU(2),
    UNRECOGNIZED(-1);

    private final int id;

    ActivationType(final int id) {
        this.id = id;
    }

    /**
     * An unknown number gives UNRECOGNIZED.
     */
    public static ActivationType getActivationType(final int id) {
        for (final ActivationType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNRECOGNIZED;
    }
}
