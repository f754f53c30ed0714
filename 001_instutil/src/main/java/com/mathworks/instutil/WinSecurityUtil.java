package com.mathworks.instutil;

/**
 * Starts programs as a standard user through the Windows native layer (Windows only).
 */
public class WinSecurityUtil extends NativeUtility {

    public WinSecurityUtil(String nativeLibraryFolderPath) throws JNIException {
        super(nativeLibraryFolderPath);
    }

    public native boolean runAsStdUser(String exe, String args, String dir);
}
