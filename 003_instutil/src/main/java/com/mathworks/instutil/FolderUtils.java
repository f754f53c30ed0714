package com.mathworks.instutil;

import java.io.File;

/**
 * Common Path folder manipulation utilities
 */
public interface FolderUtils {

    /**
     * Public method to scrub a file path assuming a valid chain of
     * element paths.
     *
     * @param path
     * @return scrubbed path
     */
    String scrub(String path);

    boolean isAbsolute(String outputLocation);

    boolean exists(String outputLocation);

    boolean canWriteToFolder(String folder);

    boolean mkdirs(String folder);

    void createParentIfNecessary(File file);

    boolean mkdirAsRoot(String filePath);
}
