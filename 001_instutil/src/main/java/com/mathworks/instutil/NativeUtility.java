package com.mathworks.instutil;

import java.io.File;

/**
 * Base class for installer interactions with the platform-specific native
 * layer. Handles loading of the native library, and should be extended for
 * any installer tasks which reside at the native level.
 * 
 */
public class NativeUtility {

    private boolean loaded;

    /**
     * Loads the platform-specific library from the specified
     * {@code nativeLibraryFolderPath}.
     * 
     * @param nativeLibraryFolderPath The path to the folder where the native
     *            library is located.
     * @throws JNIException if there was an error loading the native library.
     */
    protected NativeUtility(final String nativeLibraryFolderPath) throws JNIException {
        // A repeated load is harmless because the JVM ignores System.load for an already loaded
        // library.
        if (!loaded) {
            loadNativeLibrary(nativeLibraryFolderPath);
            loaded = true;
        }
    }

    /**
     * Loads the platform-specific library from the specified
     * {@code nativeLibraryFolderPath}.
     * 
     * @param nativeLibraryFolderPath The path to the folder where the native
     *            library is located.
     * @throws JNIException if there was an error loading the native library.
     */
    public static void loadNativeLibrary(final String nativeLibraryFolderPath) throws JNIException {
        // Gives the platform file name, e.g. "instutil.dll" on Windows, "libinstutil.so" on Linux
        // and "libinstutil.dylib" on macOS.
        final String libraryName = System.mapLibraryName("instutil"); //$NON-NLS-1$
        String fullPathName = new File(nativeLibraryFolderPath, libraryName).getAbsolutePath();

        try {
            System.load(fullPathName);
        } catch (Throwable ex) {
            // Every Throwable, including UnsatisfiedLinkError and SecurityException, is wrapped so
            // callers only handle JNIException.
            throw new JNIException(ex);
        }
    }

}
