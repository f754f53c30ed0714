package com.mathworks.instutil;

/**
 * Thrown when the platform-specific native layer cannot be loaded or fails.
 */
public class JNIException extends Exception {

    private static final long serialVersionUID = 1L;

    public JNIException(Throwable cause) {
        super(cause);
    }
}
