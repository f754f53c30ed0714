/*
 * Supplies filter patterns: an optional-dash token flag, and any text containing password or
 * proxy.
 */
package com.mathworks.instutil.logging;

public class SensitiveInformationLoggingFilterStrategyImpl implements LoggingFilterStrategy {

    @Override
    public String[] getFilterPatterns() {
        final String[] patterns = {"-?token", ".*password.*", ".*proxy.*"};
        return patterns;
    }
}
