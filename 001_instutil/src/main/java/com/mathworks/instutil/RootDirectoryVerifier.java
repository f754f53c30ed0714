package com.mathworks.instutil;

/**
 * Interface for root directory verifiers
 */
public interface RootDirectoryVerifier {
    /**
     * Implementations return true only when sourceFolder's root is an existing directory.
     */
    boolean validateRootDirectory(String sourceFolder);
}
