/*
 * Wraps native methods that store or read bits for a license number and user type. The constructor
 * loads their native library, so an instance must be built before any native call.
 */
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

public class InstLic4a {
    private static final String BIN = "bin";

    /**
     * Loads the native library from the folder's bin/<arch> sub-folder.
     */
    public InstLic4a(String folder) throws IOException {
        try {
            // For folder f, the library path is f/bin/<MachineInfo.getArch()>.
            NativeUtility.loadNativeLibrary(new File(new File(folder, BIN), MachineInfo.getArch()).getPath());
        } catch (JNIException e) {
            // A load failure reaches callers only as an IOException wrapping the JNIException.
            throw new IOException(e);
        }
    }

    public native void storeAdminBits(String licenseNumber, String userType, int adminBits);

    public native void storeLEUBits(String licenseNumber, String userType, int leuBits);

    public native InstLic4AData get4AConfigData(String storedFolder);
}
