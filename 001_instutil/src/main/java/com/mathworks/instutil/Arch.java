/*
 * Lists the five supported platform architectures, each holding the lowercase identifier that
 * getString returns.
 */
package com.mathworks.instutil;

/**
 * Enumerates supported platform architectures.
 */
public enum Arch {
    WIN32("win32"), WIN64("win64"), MACA64("maca64"), MACI64("maci64"), GLNXA64(
            "glnxa64");

    private final String archString;

    private Arch(final String archString) {
        this.archString = archString;
    }

    public String getString() {
        return archString;
    }
}
