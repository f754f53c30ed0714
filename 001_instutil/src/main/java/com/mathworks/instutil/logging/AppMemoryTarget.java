package com.mathworks.instutil.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Target of the logger's MemoryHandler: keeps the messages logged before a file or the console is
 * ready, until dumpStoredMessages pops them to log them again.
 */
class AppMemoryTarget extends Handler {

    private final List<String> messages = new ArrayList<String>();

    @Override
    public synchronized void publish(final LogRecord record) {
        if (isLoggable(record)) {
            messages.add(getFormatter().formatMessage(record));
        }
    }

    /**
     * @return the stored messages in the order they were logged; the store is left empty.
     */
    synchronized String[] popMessages() {
        final String[] stored = messages.toArray(new String[messages.size()]);
        messages.clear();
        return stored;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
