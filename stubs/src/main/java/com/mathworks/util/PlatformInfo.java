package com.mathworks.util;

/**
 * Stand-in for the platform helper of the maker's utility library: tells from the JVM's
 * {@code os.name} whether this is Windows.
 */
public final class PlatformInfo {

    private PlatformInfo() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
