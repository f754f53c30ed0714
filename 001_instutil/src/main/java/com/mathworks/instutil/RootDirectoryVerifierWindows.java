/*
 * Recognizes Windows roots: a drive prefix, or a leading double separator (reported as a single
 * separator); any other path yields null.
 */
package com.mathworks.instutil;

import java.io.File;

/**
 * Windows implementation of root directory verifier
 */
public final class RootDirectoryVerifierWindows extends AbstractRootDirectoryVerifier {

    public String getRoot(String sourceFolder) {
        String root = null;
        // A bare two-character "C:" fails this test and yields null.
        if (sourceFolder.length() > 2) {
            if (sourceFolder.charAt(1) == ':') {
                // For "D:\data" this keeps "D:".
                root = sourceFolder.substring(0, 2);
            } else if (sourceFolder.charAt(0) == File.separatorChar && sourceFolder.charAt(1) == File.separatorChar) {
                root = File.separator;
            }
        }
        return root;
    }

}
