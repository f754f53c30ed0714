package com.mathworks.instutil;

import java.io.IOException;

/**
 * The caller's handler for a failure to read a file.
 */
public interface InstUtilExceptionHandler {

    void exception(IOException exception);
}
