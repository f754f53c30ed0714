/*
 * Declares path and folder operations: normalizing path strings, checking existence and
 * writability, creating folders with a fallback through a security override, and climbing parent
 * chains. FolderUtilsImpl implements them, and FileIO hands most of them on to a FolderUtilsImpl.
 */
package com.mathworks.instutil;

import java.io.File;

public interface FolderUtils {
    String scrub(String path);
    boolean isAbsolute(String path);
    boolean exists(String path);
    boolean canWriteToFolder(String path);
    boolean mkdirs(String path);
    void createParentIfNecessary(File destinationFile);
    boolean mkdirAsRoot(String dir);
    File getParentFile(File file);
    boolean hasParent(File file);
    boolean canWriteToParent(File file);
    void recursivelyOperateOnFileAndParents(File file, File stoppingPoint, ParentFolderOperation operation);
    boolean firstExistingDirectoryExists(File destinationFile);
    File getFirstExistingDirectory(File destinationFile);
    File getSearchPathForFileBrowser(File defaultChooserPath, File fallbackPath);
    String getPathRelativeToParentIfNecessary(File file, File parentDir);
    String getParent(File file);
    String getDownloadFolder();
}
