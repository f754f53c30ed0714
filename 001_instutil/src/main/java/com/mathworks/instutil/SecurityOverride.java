package com.mathworks.instutil;

/**
 * Copies files and creates folders where the current user may not, as the platform allows.
 */
public interface SecurityOverride {

    /**
     * @return true if {@code src} was copied to {@code dest}
     */
    boolean cpFileAsRoot(String src, String dest);

    /**
     * @return true if the folder {@code dir} exists afterwards
     */
    boolean mkdirAsRoot(String dir, String user);
}
