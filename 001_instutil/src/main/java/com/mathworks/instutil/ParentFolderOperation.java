package com.mathworks.instutil;

import java.io.File;

/**
 * An operation run on a file and on each of its parent folders in turn.
 */
public interface ParentFolderOperation {

    void execute(File file);
}
