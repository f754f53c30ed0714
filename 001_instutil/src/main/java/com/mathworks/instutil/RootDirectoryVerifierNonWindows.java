/*
 * Treats a path as rooted only when it begins with the file separator, and then returns that
 * separator as its root; otherwise it returns null.
 */
package com.mathworks.instutil;

import java.io.File;

/**
 * Non-Windows implementation of root directory verifier
 */
public final class RootDirectoryVerifierNonWindows extends AbstractRootDirectoryVerifier {

    public String getRoot(String sourceFolder) {
        String root = null;
        if (!sourceFolder.isEmpty() && sourceFolder.startsWith(File.separator)) {
            root = File.separator;
        }
        return root;
    }
}
