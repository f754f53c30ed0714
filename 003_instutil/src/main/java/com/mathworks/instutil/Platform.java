package com.mathworks.instutil;

/**
 * Information about the user's platform.
 */
public interface Platform {
    /**
     * @return Whether we're running Mac.
     */
    boolean isMac();

    /**
     * @return Whether we're running Windows
     */
    boolean isWindows();

    /**
     * @return Whether we're running in a Japanese locale
     */
    boolean isJapanese();

    /**
     * @return Whether we're running Linux
     */
    boolean isLinux();

    /**
     * @return The architecture string of this platform.
     */
    String getArchString();

    /**
     * @return The maximum length of the pathname to a file.
     */
    int getMaxPathLength();
}
