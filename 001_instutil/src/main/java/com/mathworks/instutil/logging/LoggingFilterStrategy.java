package com.mathworks.instutil.logging;

/**
 * Regular expressions that match text which must not be written to the log.
 */
public interface LoggingFilterStrategy {
    String[] getFilterPatterns();
}
