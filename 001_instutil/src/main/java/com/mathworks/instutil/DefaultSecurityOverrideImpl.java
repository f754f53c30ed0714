package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * The override that needs no native layer: copies and creates folders as the current user.
 */
public class DefaultSecurityOverrideImpl implements SecurityOverride {

    @Override
    public boolean cpFileAsRoot(String src, String dest) {
        try {
            FileUtils.copyFile(new File(src), new File(dest));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean mkdirAsRoot(String dir, String user) {
        File folder = new File(dir);
        return folder.mkdirs() || folder.isDirectory();
    }
}
