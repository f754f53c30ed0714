/*
 * Rejects a null or empty folder, then asks the subclass's getRoot for its root and reports
 * whether that root is an existing directory.
 */
package com.mathworks.instutil;

import java.io.File;

public abstract class AbstractRootDirectoryVerifier implements RootDirectoryVerifier {
    @Override
    public final boolean validateRootDirectory(String sourceFolder) {
        if (sourceFolder == null || "".equalsIgnoreCase(sourceFolder)) {
            return false;
        }
        String rootDirectory = getRoot(sourceFolder);
        File rootDirectoryFile = null;
        if (rootDirectory != null) {
            rootDirectoryFile = new File(rootDirectory);
        }
        // A null root from getRoot short-circuits before the unset File is used.
        return (rootDirectory != null && rootDirectoryFile.isDirectory());
    }
    abstract String getRoot(String sourceFolder);
}
