package com.mathworks.instutil;

/**
 * Interface for platform querying and architecture.
 */
public interface Platform {
    /**
     * @return true if the current platform is Mac.
     */
    boolean isMac();

    /**
     * @return true if the current platform is Windows.
     */
    boolean isWindows();

    /**
     * @return true if the current platform is Linux.
     */
    boolean isLinux();

    /**
     * Always return a well-formed architecture string on all platforms.
     *
     * @return The architecture for the current platform.
     */
    String getArchString();

    /**
     * @return the maximum number of characters that this platform's file/directory paths can support.
     */
    int getMaxPathLength();

    /**
     * Derives the location of the native library files from
     * {@code installRoot}.
     *
     * @param installRoot
     *        relative or fully-qualified path to the installation directory
     * @return the relative or fully-qualified path to the native library files
     */
    String getNativeLibraryPath(String installRoot);
    
    /**
     * Returns flag indicating language.
     * 
     * @return true if the language of the system is Japanese, Chinese, or Korean
     */
    boolean isCJK();

    /**
     * Reports whether the JVM is 64-bit, not the operating system. PlatformImpl reads
     * sun.arch.data.model.
     */
    boolean is64Bit();

    /**
     * The argument is treated as an install root. PlatformImpl returns a default override rather
     * than failing when the native one cannot be loaded.
     */
    SecurityOverride getSecurityOverride(String installRoot);

    /**
     * Derives the relative path name to a help file based on the provided
     * language. Falls back to the default if the file for the provided language
     * cannot be found.
     * 
     * @param helpFileNamePattern Pattern for help file name. Of the form
     *            "aboutference{0}.html", where {@code {0}} will be replaced
     *            with the locale (if available).
     * @param localizedHelpDirectory The directory containing the localized help
     *            files.
     * 
     * @return Help file path: derived help file if possible. If not, returns
     *         the path for the default (english) help file.
     */
    String getLocalizedHelpPath(final String helpFileNamePattern, final String localizedHelpDirectory);

    /**
     * @return true if the current platform is Windows 8 or above
     */
    boolean isWindows8OrAbove();

    /* 
     * Returns the name of the current platform in a form suitable for display, e.g. "Windows", "Linux" or "macOS".
     */
    String getArchStringForDisplay();
}
