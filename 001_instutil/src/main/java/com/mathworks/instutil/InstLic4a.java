package com.mathworks.instutil;

import java.io.IOException;

public class InstLic4a {
    private static final String BIN = "bin";

    public InstLic4a(String folder) throws IOException {
    }

    /**
     * These bind only once a native library providing them is loaded. Otherwise calls throw
     * UnsatisfiedLinkError.
     */
    public native void storeAdminBits(String licenseNumber, String userType, int adminBits);

    public native void storeLEUBits(String licenseNumber, String userType, int leuBits);

    public native InstLic4AData get4AConfigData(String storedFolder);
}
