package com.mathworks.instutil.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes each message on a line of its own, followed by the stack trace of its throwable, if any.
 * No date or level is added, so the log header reads as it was written.
 */
public class AppLogFormatter extends Formatter {

    @Override
    public String format(final LogRecord record) {
        final StringBuilder text = new StringBuilder(formatMessage(record));
        text.append(System.lineSeparator());
        if (record.getThrown() != null) {
            final StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            text.append(trace);
        }
        return text.toString();
    }
}
