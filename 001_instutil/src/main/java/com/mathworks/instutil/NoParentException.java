package com.mathworks.instutil;

import java.io.File;

/**
 * Thrown when a path has no parent folder.
 */
public class NoParentException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NoParentException(File file) {
        super("No parent folder: " + file);
    }
}
