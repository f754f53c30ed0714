package com.mathworks.instutil;

/**
 * The native security override of macOS. Its native layer exists only
 * on that platform; elsewhere PlatformImpl uses DefaultSecurityOverrideImpl.
 */
public class MacSecurityOverrideImpl extends NativeUtility implements SecurityOverride {

    public MacSecurityOverrideImpl(String nativeLibraryFolderPath) throws JNIException {
        super(nativeLibraryFolderPath);
    }

    @Override
    public native boolean cpFileAsRoot(String src, String dest);

    @Override
    public native boolean mkdirAsRoot(String dir, String user);
}
